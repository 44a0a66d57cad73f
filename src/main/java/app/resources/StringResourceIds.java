/*
 * Maps names to int identifiers using public static final fields only. The class has no methods
 * and no instance members, so callers just read fields such as app_name or channel_sport. Most
 * fields are constant variables with an inline literal, and the compiler copies those values into
 * every class that reads them. The rest are blank finals set once in the static block at the end.
 * Reads of those go to this class at run time, and the first such read runs its initialization.
 * Every value lies between 2132017153 and 2132018413, and fields with a shared name prefix sit
 * together.
 */
package app.resources;

/**
 * Only tunes warnings: "unused" silences reports for fields nobody in this module reads, and
 * "WeakerAccess" silences the IDE hint to narrow public members. Removing it changes no behaviour,
 * only compiler and IDE output.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class StringResourceIds {
    // An inline literal makes this a compile-time constant, so callers hold a copy of 2132017153
    // rather than a reference. If the number changes here, every reading class must be recompiled
    // or it keeps the old value. The abc_ run then climbs by one per field:
    // abc_action_bar_up_description is 2132017154, abc_action_menu_overflow_description is
    // 2132017155, and so on.
    public static final int abc_action_bar_home_description = 2132017153;

    public static final int abc_action_bar_up_description = 2132017154;

    public static final int abc_action_menu_overflow_description = 2132017155;

    public static final int abc_action_mode_done = 2132017156;

    public static final int abc_activity_chooser_view_see_all = 2132017157;

    public static final int abc_activitychooserview_choose_application = 2132017158;

    public static final int abc_capital_off = 2132017159;

    public static final int abc_capital_on = 2132017160;

    // The nine abc_menu_*_shortcut_label fields take every value from 2132017161 to 2132017169 in
    // declaration order. abc_prepend_shortcut_label continues the run at 2132017170.
    public static final int abc_menu_alt_shortcut_label = 2132017161;

    public static final int abc_menu_ctrl_shortcut_label = 2132017162;

    public static final int abc_menu_delete_shortcut_label = 2132017163;

    public static final int abc_menu_enter_shortcut_label = 2132017164;

    public static final int abc_menu_function_shortcut_label = 2132017165;

    public static final int abc_menu_meta_shortcut_label = 2132017166;

    public static final int abc_menu_shift_shortcut_label = 2132017167;

    public static final int abc_menu_space_shortcut_label = 2132017168;

    public static final int abc_menu_sym_shortcut_label = 2132017169;

    public static final int abc_prepend_shortcut_label = 2132017170;

    // abc_search_hint (2132017171) comes just before the five abc_searchview_description_ fields,
    // which run 2132017172 to 2132017176 and close the abc_ run at 2132017179.
    public static final int abc_search_hint = 2132017171;

    public static final int abc_searchview_description_clear = 2132017172;

    public static final int abc_searchview_description_query = 2132017173;

    public static final int abc_searchview_description_search = 2132017174;

    public static final int abc_searchview_description_submit = 2132017175;

    public static final int abc_searchview_description_voice = 2132017176;

    public static final int abc_shareactionprovider_share_with = 2132017177;

    public static final int abc_shareactionprovider_share_with_application = 2132017178;

    public static final int abc_toolbar_collapse_description = 2132017179;

    // The first blank final: it has no initializer here, and the static block sets it to
    // 2132017180. That fills the gap between abc_toolbar_collapse_description (2132017179) and
    // action_client_started (2132017181). Because it is not a constant variable, it cannot be a
    // switch case label. Java also refuses to compile the class unless the static block assigns it
    // exactly once.
    public static final int access_key_default;

    // The next field jumps from 2132017181 to 2132017184, and no field in this class holds
    // 2132017182 or 2132017183. Callers must not assume neighbours differ by one.
    public static final int action_client_started = 2132017181;

    // The three ad_hint_ fields are 2132017184, 2132017186 and 2132017187. No field holds
    // 2132017185, so ids within a prefix group need not be contiguous either.
    public static final int ad_hint_long = 2132017184;

    public static final int ad_hint_prerolls = 2132017186;

    public static final int ad_hint_short = 2132017187;

    public static final int ad_message_open_advertiser_page = 2132017188;

    // adex_base_url (2132017189) and adex_contract_nr (2132017190) are inline, while
    // adex_internal_base_url is a blank final. The static block gives it 2132017191, so the three
    // still form one consecutive run.
    public static final int adex_base_url = 2132017189;

    public static final int adex_contract_nr = 2132017190;

    public static final int adex_internal_base_url;

    // These four blank finals get 2132017198, 2132017203, 2132017205 and 2132017206 in the static
    // block. None is usable as a switch case label or in another constant expression. A caller
    // comparing against them needs if/else or a lookup table.
    public static final int adsArticleEmsScriptUrl;

    public static final int advertising_appnext_placement_id;

    public static final int advertising_platform_key;

    public static final int advertising_site_id;

    // agree_label (2132017207) follows directly after advertising_site_id's 2132017206, so the
    // inline and static-block values together keep this stretch unbroken.
    public static final int agree_label = 2132017207;

    // androidx_startup jumps to 2132017217 from agree_label's 2132017207, and nothing here holds
    // the nine values in between.
    public static final int androidx_startup = 2132017217;

    public static final int app_name = 2132017218;

    public static final int appbar_scrolling_view_behavior = 2132017221;

    // The four audio_error_ fields are blank finals. The static block sets them to the consecutive
    // values 2132017231 through 2132017234. back_button_text then resumes at 2132017237.
    public static final int audio_error_drm_revoked;

    public static final int audio_error_forbidden;

    public static final int audio_error_not_available;

    public static final int audio_error_unspecific;

    public static final int back_button_text = 2132017237;

    public static final int baseurlSoccerTeamLogoFallback = 2132017238;

    // bottom_sheet_behavior (2132017245) and the five bottomsheet_ fields form the consecutive run
    // 2132017245 to 2132017250.
    public static final int bottom_sheet_behavior = 2132017245;

    public static final int bottomsheet_action_collapse = 2132017246;

    public static final int bottomsheet_action_expand = 2132017247;

    public static final int bottomsheet_action_expand_halfway = 2132017248;

    public static final int bottomsheet_drag_handle_clicked = 2132017249;

    public static final int bottomsheet_drag_handle_content_description = 2132017250;

    // A blank final set to 2132017256 in the static block. That places it between
    // bottomsheet_drag_handle_content_description (2132017250) and call_notification_answer_action
    // (2132017264).
    public static final int bundled_config_asset_name;

    // The seven call_notification_ fields run consecutively from 2132017264 to 2132017270.
    // cancel_label follows at 2132017272.
    public static final int call_notification_answer_action = 2132017264;

    public static final int call_notification_answer_video_action = 2132017265;

    public static final int call_notification_decline_action = 2132017266;

    public static final int call_notification_hang_up_action = 2132017267;

    public static final int call_notification_incoming_text = 2132017268;

    public static final int call_notification_ongoing_text = 2132017269;

    public static final int call_notification_screening_text = 2132017270;

    public static final int cancel_label = 2132017272;

    // Starts the channel_ group. Its 45 fields, inline and blank final mixed, take every value
    // from 2132017320 (this one, set in the static block) to 2132017364 (channel_wissen) with no
    // gaps. Code that switches over channel ids can use only the inline members, such as
    // channel_auto at 2132017321, as case labels.
    public static final int channel_about;

    public static final int channel_auto = 2132017321;

    public static final int channel_boerse = 2132017322;

    public static final int channel_boersenticker = 2132017323;

    // channel_dtg, channel_feedback and channel_font_size_settings are blank finals for 2132017324
    // to 2132017326. The inline channel_formel1ticker then takes 2132017327, so both kinds
    // interleave value by value.
    public static final int channel_dtg;

    public static final int channel_feedback;

    public static final int channel_font_size_settings;

    public static final int channel_formel1ticker = 2132017327;

    public static final int channel_fussballticker = 2132017328;

    public static final int channel_impressum;

    public static final int channel_info;

    public static final int channel_leute = 2132017331;

    public static final int channel_login;

    public static final int channel_logtool;

    public static final int channel_my_topics;

    public static final int channel_mytopics_settings;

    public static final int channel_night_mode_settings;

    public static final int channel_noads;

    public static final int channel_panorama = 2132017338;

    public static final int channel_politik = 2132017339;

    public static final int channel_privacy_center;

    public static final int channel_privacy_policy;

    public static final int channel_pure;

    // The inline channel_pure_login (2132017343) sits between the blank finals channel_pure
    // (2132017342) and channel_pure_manage (2132017344). Switching one of them between the two
    // forms leaves its number unchanged but changes whether callers inline it.
    public static final int channel_pure_login = 2132017343;

    public static final int channel_pure_manage;

    public static final int channel_pure_purchase = 2132017345;

    public static final int channel_push_help;

    public static final int channel_push_inbox;

    public static final int channel_push_settings;

    public static final int channel_rate_app;

    public static final int channel_ratgeber = 2132017350;

    public static final int channel_regionews_settings;

    public static final int channel_reise = 2132017352;

    public static final int channel_sport = 2132017353;

    public static final int channel_sports_push_settings;

    public static final int channel_startpage_settings;

    public static final int channel_suche = 2132017356;

    public static final int channel_system_configuration_issues;

    public static final int channel_technik = 2132017358;

    public static final int channel_terms_of_use;

    public static final int channel_top_news;

    public static final int channel_topmeldungen = 2132017361;

    public static final int channel_weather_settings = 2132017362;

    public static final int channel_wirtschaft = 2132017363;

    public static final int channel_wissen = 2132017364;

    // The three character_counter_ fields (2132017365 to 2132017367) pick up right after
    // channel_wissen's 2132017364.
    public static final int character_counter_content_description = 2132017365;

    public static final int character_counter_overflowed_content_description = 2132017366;

    public static final int character_counter_pattern = 2132017367;

    public static final int clear_text_end_icon_content_description = 2132017370;

    // The common_ fields form one inline run. The fifteen common_google_play_services_ entries
    // plus common_open_on_phone and the two common_signin_button_ entries take every value from
    // 2132017375 to 2132017392.
    public static final int common_google_play_services_enable_button = 2132017375;

    public static final int common_google_play_services_enable_text = 2132017376;

    public static final int common_google_play_services_enable_title = 2132017377;

    public static final int common_google_play_services_install_button = 2132017378;

    public static final int common_google_play_services_install_text = 2132017379;

    public static final int common_google_play_services_install_title = 2132017380;

    public static final int common_google_play_services_notification_channel_name = 2132017381;

    public static final int common_google_play_services_notification_ticker = 2132017382;

    public static final int common_google_play_services_unknown_issue = 2132017383;

    public static final int common_google_play_services_unsupported_text = 2132017384;

    public static final int common_google_play_services_update_button = 2132017385;

    public static final int common_google_play_services_update_text = 2132017386;

    public static final int common_google_play_services_update_title = 2132017387;

    public static final int common_google_play_services_updating_text = 2132017388;

    public static final int common_google_play_services_wear_update_text = 2132017389;

    public static final int common_open_on_phone = 2132017390;

    public static final int common_signin_button_text = 2132017391;

    public static final int common_signin_button_text_long = 2132017392;

    // configUrlSmartphone and configUrlTablet are the consecutive values 2132017394 and
    // 2132017395. The yamlConfigUrl fields near the end have the same suffixes but unrelated
    // numbers, 2132018411 and 2132018412.
    public static final int configUrlSmartphone = 2132017394;

    public static final int configUrlTablet = 2132017395;

    // These three consent fields are blank finals for 2132017397 to 2132017399. No field holds
    // 2132017396 or 2132017400, which sit on either side.
    public static final int consentConfigUrl;

    public static final int consent_os_outdated;

    public static final int consent_os_outdated_title;

    public static final int copy = 2132017401;

    public static final int copy_toast_msg = 2132017402;

    // In the default_ group, the two url pattern fields and default_push_channel_label are blank
    // finals (2132017409, 2132017410, 2132017412). default_message_body, default_title and
    // default_widget_stockticker_url are inline (2132017411, 2132017414, 2132017416).
    public static final int default_article_url_pattern;

    public static final int default_article_url_pattern_external;

    public static final int default_message_body = 2132017411;

    public static final int default_push_channel_label;

    public static final int default_title = 2132017414;

    public static final int default_widget_stockticker_url = 2132017416;

    // The 16 dpv fields from here through dpv_subscription_title_ntv_combo cover 2132017452 to
    // 2132017467 without gaps. Only dpvShopPurComboUpgradeUrl has an inline literal; the static
    // block sets the other fifteen.
    public static final int dpvContactUrl;

    public static final int dpvDeleteAccountUrl;

    public static final int dpvFaqUrl;

    public static final int dpvManageAccountUrl;

    public static final int dpvRegisterAccountUrl;

    public static final int dpvSelfServiceUrl;

    public static final int dpvShopPur1stBuyUrl;

    public static final int dpvShopPurCombo1stBuyUrl;

    // The one inline member of the dpv run. The value 2132017460 sits between
    // dpvShopPurCombo1stBuyUrl (2132017459) and dpvShopPurComboUrl (2132017461), both assigned in
    // the static block.
    public static final int dpvShopPurComboUpgradeUrl = 2132017460;

    public static final int dpvShopPurComboUrl;

    public static final int dpvShopPurUrl;

    public static final int dpvSubscriptionCancelUrl;

    public static final int dpvSubscriptionManagePayInfoUrl;

    public static final int dpvSubscriptionManagementUrl;

    // Both dpv_subscription_title_ fields are blank finals (2132017466 and 2132017467). They end
    // the run that started at dpvContactUrl.
    public static final int dpv_subscription_title_ntv;

    public static final int dpv_subscription_title_ntv_combo;

    // end_sleep_time is 2132017470 while start_sleep_time is 2132018228. The two numbers follow
    // the name grouping, not any start/end relation, so nothing may be derived from their order.
    public static final int end_sleep_time = 2132017470;

    // The error_ fields are 2132017472, 2132017476, 2132017477 and 2132017478. No field here holds
    // 2132017473 to 2132017475.
    public static final int error_a11y_label = 2132017472;

    public static final int error_icon_content_description = 2132017476;

    public static final int error_message_description_text = 2132017477;

    public static final int error_message_text = 2132017478;

    // Starts the exo_ group. Its 56 inline fields run without gaps from 2132017481 here to
    // exo_track_unknown at 2132017536. The subgroups exo_controls_, exo_download_,
    // exo_media_action_, exo_track_role_ and exo_track_selection_ follow each other with no
    // breaks.
    public static final int exo_controls_cc_disabled_description = 2132017481;

    public static final int exo_controls_cc_enabled_description = 2132017482;

    public static final int exo_controls_custom_playback_speed = 2132017483;

    public static final int exo_controls_fastforward_description = 2132017484;

    public static final int exo_controls_fullscreen_enter_description = 2132017485;

    public static final int exo_controls_fullscreen_exit_description = 2132017486;

    public static final int exo_controls_hide = 2132017487;

    public static final int exo_controls_next_description = 2132017488;

    public static final int exo_controls_overflow_hide_description = 2132017489;

    public static final int exo_controls_overflow_show_description = 2132017490;

    public static final int exo_controls_pause_description = 2132017491;

    public static final int exo_controls_play_description = 2132017492;

    public static final int exo_controls_playback_speed = 2132017493;

    public static final int exo_controls_previous_description = 2132017494;

    public static final int exo_controls_repeat_all_description = 2132017495;

    public static final int exo_controls_repeat_off_description = 2132017496;

    public static final int exo_controls_repeat_one_description = 2132017497;

    public static final int exo_controls_rewind_description = 2132017498;

    public static final int exo_controls_seek_bar_description = 2132017499;

    public static final int exo_controls_settings_description = 2132017500;

    public static final int exo_controls_show = 2132017501;

    public static final int exo_controls_shuffle_off_description = 2132017502;

    public static final int exo_controls_shuffle_on_description = 2132017503;

    public static final int exo_controls_stop_description = 2132017504;

    public static final int exo_controls_time_placeholder = 2132017505;

    public static final int exo_controls_vr_description = 2132017506;

    // The nine exo_download_ fields take 2132017507 through 2132017515. exo_item_list follows at
    // 2132017516.
    public static final int exo_download_completed = 2132017507;

    public static final int exo_download_description = 2132017508;

    public static final int exo_download_downloading = 2132017509;

    public static final int exo_download_failed = 2132017510;

    public static final int exo_download_notification_channel_name = 2132017511;

    public static final int exo_download_paused = 2132017512;

    public static final int exo_download_paused_for_network = 2132017513;

    public static final int exo_download_paused_for_wifi = 2132017514;

    public static final int exo_download_removing = 2132017515;

    public static final int exo_item_list = 2132017516;

    public static final int exo_media_action_repeat_all_description = 2132017517;

    public static final int exo_media_action_repeat_off_description = 2132017518;

    public static final int exo_media_action_repeat_one_description = 2132017519;

    // From exo_track_bitrate (2132017520) to exo_track_unknown (2132017536), all seventeen
    // exo_track_ fields are consecutive, including the nested role, selection and surround ones.
    public static final int exo_track_bitrate = 2132017520;

    public static final int exo_track_mono = 2132017521;

    public static final int exo_track_resolution = 2132017522;

    public static final int exo_track_role_alternate = 2132017523;

    public static final int exo_track_role_closed_captions = 2132017524;

    public static final int exo_track_role_commentary = 2132017525;

    public static final int exo_track_role_supplementary = 2132017526;

    public static final int exo_track_selection_auto = 2132017527;

    public static final int exo_track_selection_none = 2132017528;

    public static final int exo_track_selection_title_audio = 2132017529;

    public static final int exo_track_selection_title_text = 2132017530;

    public static final int exo_track_selection_title_video = 2132017531;

    public static final int exo_track_stereo = 2132017532;

    public static final int exo_track_surround = 2132017533;

    public static final int exo_track_surround_5_point_1 = 2132017534;

    public static final int exo_track_surround_7_point_1 = 2132017535;

    public static final int exo_track_unknown = 2132017536;

    // expand_button_title through fallback_menu_item_share_link run 2132017537 to 2132017544,
    // continuing straight on from the exo_ group.
    public static final int expand_button_title = 2132017537;

    public static final int exposed_dropdown_menu_content_description = 2132017538;

    public static final int fab_transformation_scrim_behavior = 2132017539;

    public static final int fab_transformation_sheet_behavior = 2132017540;

    public static final int fallback_image_content_descriptor = 2132017541;

    public static final int fallback_menu_item_copy_link = 2132017542;

    public static final int fallback_menu_item_open_in_browser = 2132017543;

    public static final int fallback_menu_item_share_link = 2132017544;

    // A jump of forty, from 2132017544 to 2132017584, with no field in this class holding any
    // value in between.
    public static final int hide_bottom_view_on_scroll_behavior = 2132017584;

    // iapSubscriptionCancelUrl and iapSubscriptionManagePayInfoUrl are blank finals (2132017616,
    // 2132017617), while iapSubscriptionManagementUrl is inline (2132017618). In the similar
    // dpvSubscription fields, all three are blank finals.
    public static final int iapSubscriptionCancelUrl;

    public static final int iapSubscriptionManagePayInfoUrl;

    public static final int iapSubscriptionManagementUrl = 2132017618;

    public static final int icon_content_description = 2132017620;

    // Its name breaks the alphabetical listing, yet its value 2132017625 still lies between
    // icon_content_description (2132017620) and item_view_role_description (2132017628). Position
    // in the listing and value order therefore do not always agree.
    public static final int daltalix_angebotsname = 2132017625;

    public static final int daltalix_base_url = 2132017626;

    public static final int item_view_role_description = 2132017628;

    // The 17 key_ fields run consecutively from 2132017629 to 2132017645. Most have a title_ field
    // with the same suffix further down, but only by name. key_benchmark_mode is 2132017629 and
    // title_benchmark_mode is 2132018307, and key_url_list has no title_ partner.
    public static final int key_benchmark_mode = 2132017629;

    public static final int key_enable_pur_dpv = 2132017630;

    public static final int key_enable_pur_iap = 2132017631;

    public static final int key_enforce_ads = 2132017632;

    public static final int key_enforce_ads_free = 2132017633;

    public static final int key_proxy_host = 2132017634;

    public static final int key_proxy_port = 2132017635;

    public static final int key_sandbox_mode = 2132017636;

    public static final int key_tracking_agof = 2132017637;

    public static final int key_tracking_analytics = 2132017638;

    public static final int key_tracking_chartbeat = 2132017639;

    public static final int key_tracking_debug = 2132017640;

    public static final int key_tracking_hearbeat = 2132017641;

    public static final int key_tracking_pi = 2132017642;

    public static final int key_tracking_video_rtl = 2132017643;

    public static final int key_url_list = 2132017644;

    public static final int key_webview_debugging = 2132017645;

    // label_ad_video_default_hint, label_debug_receiver and label_permission_debug are 2132017648,
    // 2132017662 and 2132017671. The blank finals labelClose and labelToMarket, declared after
    // them, hold the smaller 2132017646 and 2132017647.
    public static final int label_ad_video_default_hint = 2132017648;

    public static final int label_debug_receiver = 2132017662;

    public static final int label_permission_debug = 2132017671;

    // Set to 2132017646 in the static block, just after key_webview_debugging's 2132017645. This
    // is one place where a later-declared field has a lower value than the one above it.
    public static final int labelClose;

    public static final int labelToMarket;

    // logwarning_provide_projectname (2132017708) comes directly before the m3_ run.
    public static final int logwarning_provide_projectname = 2132017708;

    // The sixteen m3_ fields run consecutively from 2132017709 to 2132017724. That covers the
    // typeface and motion easing entries.
    public static final int m3_exceed_max_badge_text_suffix = 2132017709;

    public static final int m3_ref_typeface_brand_medium = 2132017710;

    public static final int m3_ref_typeface_brand_regular = 2132017711;

    public static final int m3_ref_typeface_plain_medium = 2132017712;

    public static final int m3_ref_typeface_plain_regular = 2132017713;

    public static final int m3_sys_motion_easing_emphasized = 2132017714;

    public static final int m3_sys_motion_easing_emphasized_accelerate = 2132017715;

    public static final int m3_sys_motion_easing_emphasized_decelerate = 2132017716;

    public static final int m3_sys_motion_easing_emphasized_path_data = 2132017717;

    public static final int m3_sys_motion_easing_legacy = 2132017718;

    public static final int m3_sys_motion_easing_legacy_accelerate = 2132017719;

    public static final int m3_sys_motion_easing_legacy_decelerate = 2132017720;

    public static final int m3_sys_motion_easing_linear = 2132017721;

    public static final int m3_sys_motion_easing_standard = 2132017722;

    public static final int m3_sys_motion_easing_standard_accelerate = 2132017723;

    public static final int m3_sys_motion_easing_standard_decelerate = 2132017724;

    // A blank final set to 2132017725 right after the m3_ run. No field holds 2132017726 or
    // 2132017727 before material_ begins.
    public static final int market_link_public;

    // The 22 material_ fields take every value from 2132017728 to 2132017749.
    public static final int material_clock_display_divider = 2132017728;

    public static final int material_clock_toggle_content_description = 2132017729;

    public static final int material_hour_24h_suffix = 2132017730;

    public static final int material_hour_selection = 2132017731;

    public static final int material_hour_suffix = 2132017732;

    public static final int material_minute_selection = 2132017733;

    public static final int material_minute_suffix = 2132017734;

    public static final int material_motion_easing_accelerated = 2132017735;

    public static final int material_motion_easing_decelerated = 2132017736;

    public static final int material_motion_easing_emphasized = 2132017737;

    public static final int material_motion_easing_linear = 2132017738;

    public static final int material_motion_easing_standard = 2132017739;

    public static final int material_slider_range_end = 2132017740;

    public static final int material_slider_range_start = 2132017741;

    public static final int material_slider_value = 2132017742;

    public static final int material_timepicker_am = 2132017743;

    public static final int material_timepicker_clock_mode_description = 2132017744;

    public static final int material_timepicker_hour = 2132017745;

    public static final int material_timepicker_minute = 2132017746;

    public static final int material_timepicker_pm = 2132017747;

    public static final int material_timepicker_select_time = 2132017748;

    public static final int material_timepicker_text_input_mode_description = 2132017749;

    // Of the six message fields, only message_error_purchase is inline. The others get 2132017773,
    // 2132017775, 2132017776, 2132017777 and 2132017780 in the static block. No field holds
    // 2132017774 or 2132017778.
    public static final int messageNewVersionAvailable;

    public static final int message_error_already_canceled;

    public static final int message_error_already_refunded;

    public static final int message_error_already_subscribed;

    // The inline value 2132017779 sits between message_error_already_subscribed (2132017777) and
    // message_error_purchase_connection (2132017780), leaving 2132017778 unused in this class.
    public static final int message_error_purchase = 2132017779;

    public static final int message_error_purchase_connection;

    // Starts the 62 mtrl_ fields, which run without gaps from 2132017850 to
    // mtrl_timepicker_cancel/confirm at 2132017910 and 2132017911. The checkbox, picker and switch
    // subgroups follow each other directly.
    public static final int mtrl_badge_numberless_content_description = 2132017850;

    public static final int mtrl_checkbox_button_icon_path_checked = 2132017851;

    public static final int mtrl_checkbox_button_icon_path_group_name = 2132017852;

    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2132017853;

    public static final int mtrl_checkbox_button_icon_path_name = 2132017854;

    public static final int mtrl_checkbox_button_path_checked = 2132017855;

    public static final int mtrl_checkbox_button_path_group_name = 2132017856;

    public static final int mtrl_checkbox_button_path_name = 2132017857;

    public static final int mtrl_checkbox_button_path_unchecked = 2132017858;

    public static final int mtrl_checkbox_state_description_checked = 2132017859;

    public static final int mtrl_checkbox_state_description_indeterminate = 2132017860;

    public static final int mtrl_checkbox_state_description_unchecked = 2132017861;

    public static final int mtrl_chip_close_icon_content_description = 2132017862;

    public static final int mtrl_exceed_max_badge_number_content_description = 2132017863;

    public static final int mtrl_exceed_max_badge_number_suffix = 2132017864;

    public static final int mtrl_picker_a11y_next_month = 2132017865;

    public static final int mtrl_picker_a11y_prev_month = 2132017866;

    public static final int mtrl_picker_announce_current_range_selection = 2132017867;

    public static final int mtrl_picker_announce_current_selection = 2132017868;

    public static final int mtrl_picker_announce_current_selection_none = 2132017869;

    public static final int mtrl_picker_cancel = 2132017870;

    public static final int mtrl_picker_confirm = 2132017871;

    public static final int mtrl_picker_date_header_selected = 2132017872;

    public static final int mtrl_picker_date_header_title = 2132017873;

    public static final int mtrl_picker_date_header_unselected = 2132017874;

    public static final int mtrl_picker_day_of_week_column_header = 2132017875;

    public static final int mtrl_picker_end_date_description = 2132017876;

    public static final int mtrl_picker_invalid_format = 2132017877;

    public static final int mtrl_picker_invalid_format_example = 2132017878;

    public static final int mtrl_picker_invalid_format_use = 2132017879;

    public static final int mtrl_picker_invalid_range = 2132017880;

    public static final int mtrl_picker_navigate_to_current_year_description = 2132017881;

    public static final int mtrl_picker_navigate_to_year_description = 2132017882;

    public static final int mtrl_picker_out_of_range = 2132017883;

    public static final int mtrl_picker_range_header_only_end_selected = 2132017884;

    public static final int mtrl_picker_range_header_only_start_selected = 2132017885;

    public static final int mtrl_picker_range_header_selected = 2132017886;

    public static final int mtrl_picker_range_header_title = 2132017887;

    public static final int mtrl_picker_range_header_unselected = 2132017888;

    public static final int mtrl_picker_save = 2132017889;

    public static final int mtrl_picker_start_date_description = 2132017890;

    public static final int mtrl_picker_text_input_date_hint = 2132017891;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2132017892;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2132017893;

    public static final int mtrl_picker_text_input_day_abbr = 2132017894;

    public static final int mtrl_picker_text_input_month_abbr = 2132017895;

    public static final int mtrl_picker_text_input_year_abbr = 2132017896;

    public static final int mtrl_picker_today_description = 2132017897;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2132017898;

    public static final int mtrl_picker_toggle_to_day_selection = 2132017899;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2132017900;

    public static final int mtrl_picker_toggle_to_year_selection = 2132017901;

    public static final int mtrl_switch_thumb_group_name = 2132017902;

    public static final int mtrl_switch_thumb_path_checked = 2132017903;

    public static final int mtrl_switch_thumb_path_morphing = 2132017904;

    public static final int mtrl_switch_thumb_path_name = 2132017905;

    public static final int mtrl_switch_thumb_path_pressed = 2132017906;

    public static final int mtrl_switch_thumb_path_unchecked = 2132017907;

    public static final int mtrl_switch_track_decoration_path = 2132017908;

    public static final int mtrl_switch_track_path = 2132017909;

    public static final int mtrl_timepicker_cancel = 2132017910;

    public static final int mtrl_timepicker_confirm = 2132017911;

    // The three nielsen_ fields are blank finals set to 2132017948, 2132017949 and 2132017950 in
    // the static block.
    public static final int nielsen_media_app_id;

    public static final int nielsen_static_app_id;

    public static final int nielsen_subbrand;

    // no and noData are 2132017961 and 2132017962. not_set follows at 2132017987 after a gap of
    // twenty-four.
    public static final int no = 2132017961;

    public static final int noData = 2132017962;

    public static final int not_set = 2132017987;

    public static final int offer_id = 2132017990;

    public static final int open_source_libraries = 2132018001;

    // A blank final set to 2132018002, directly after open_source_libraries (2132018001).
    public static final int os_name;

    // password_toggle_content_description, the four path_password_ fields and permission_debug run
    // consecutively from 2132018007 to 2132018012.
    public static final int password_toggle_content_description = 2132018007;

    public static final int path_password_eye = 2132018008;

    public static final int path_password_eye_mask_strike_through = 2132018009;

    public static final int path_password_eye_mask_visible = 2132018010;

    public static final int path_password_strike_through = 2132018011;

    public static final int permission_debug = 2132018012;

    // A blank final set to 2132018016. No field here holds 2132018013 to 2132018015.
    public static final int platform_name;

    // Starts the preference group, which spans 2132018023 to preferenceSleepMode at 2132018103.
    // Unlike the channel_ group it has holes, for example 2132018036 to 2132018040, 2132018042,
    // 2132018048 and 2132018080.
    public static final int preferenceGroupAdTracking = 2132018023;

    public static final int preferenceKeyAdTracking = 2132018024;

    public static final int preferenceKeyAdex = 2132018025;

    public static final int preferenceKeyAdjust = 2132018026;

    public static final int preferenceKeyAgof = 2132018027;

    // A blank final set to 2132018028, squeezed between the inline preferenceKeyAgof (2132018027)
    // and preferenceKeyAppNextEnabled (2132018029).
    public static final int preferenceKeyAnalyticsAdIdCollectionEnabled;

    public static final int preferenceKeyAppNextEnabled = 2132018029;

    public static final int preferenceKeyAutoRefresh = 2132018030;

    public static final int preferenceKeyBreakingNews;

    public static final int preferenceKeyBreakingNewsChannels = 2132018032;

    public static final int preferenceKeyChannelBase = 2132018033;

    public static final int preferenceKeyChartbeat = 2132018034;

    public static final int preferenceKeyConsentMigrationDone = 2132018035;

    // The value 2132018041 follows preferenceKeyConsentMigrationDone's 2132018035. No field in
    // this class holds 2132018036 to 2132018040.
    public static final int preferenceKeyEnableShortCopyInList = 2132018041;

    public static final int preferenceKeyEnableSportsTickerPrefix = 2132018043;

    public static final int preferenceKeyEnableStockTicker = 2132018044;

    public static final int preferenceKeyEnableWeatherTicker = 2132018045;

    public static final int preferenceKeyFeatureMentorEnabled = 2132018046;

    public static final int preferenceKeyFeedbackArticleInterestCount = 2132018047;

    public static final int preferenceKeyFeedbackLastMajorVersion = 2132018049;

    public static final int preferenceKeyFeedbackLastMinorVersion = 2132018050;

    public static final int preferenceKeyFeedbackLastVersion = 2132018051;

    public static final int preferenceKeyFirebaseAnalyticsEnabled = 2132018052;

    public static final int preferenceKeyFirebaseCrashlyticsEnabled = 2132018053;

    public static final int preferenceKeyFirebaseEnabled = 2132018054;

    public static final int preferenceKeyFirstTimeSlowNetwork = 2132018055;

    public static final int preferenceKeyFontScale = 2132018056;

    public static final int preferenceKeyFontScalePreview = 2132018057;

    public static final int preferenceKeyFontScaleUseSystem = 2132018058;

    public static final int preferenceKeyGoogleAdPersonalization = 2132018059;

    public static final int preferenceKeyGoogleAdTracking = 2132018060;

    public static final int preferenceKeyGoogleAnalytics;

    public static final int preferenceKeyHasShownNoAdsHint = 2132018062;

    public static final int preferenceKeyHintLimitAdTracking = 2132018063;

    public static final int preferenceKeyInternalTrackingEnabled = 2132018064;

    public static final int preferenceKeyLastCheckedGooglePlayServiceVersion = 2132018065;

    public static final int preferenceKeyLastNotifiedVersion;

    public static final int preferenceKeyLinkPulse = 2132018067;

    // preferenceKeyMomoActive is a blank final (2132018068) but preferenceKeyMomoNotActive is
    // inline (2132018069). Code must not treat the pair the same when building case labels.
    public static final int preferenceKeyMomoActive;

    public static final int preferenceKeyMomoNotActive = 2132018069;

    public static final int preferenceKeyMyTopicsGalleries = 2132018070;

    public static final int preferenceKeyMyTopicsVideos = 2132018071;

    // The six preferenceKeyNightMode fields are all blank finals. The static block assigns them
    // the consecutive values 2132018072 through 2132018077, so none of them can serve as a switch
    // case label.
    public static final int preferenceKeyNightModeOff;

    public static final int preferenceKeyNightModeOn;

    public static final int preferenceKeyNightModeScheduled;

    public static final int preferenceKeyNightModeSensor;

    public static final int preferenceKeyNightModeSystem;

    public static final int preferenceKeyNightModeTimeRange;

    // preferenceKeyNoAds and preferenceKeyNotificationCenter are 2132018078 and 2132018079.
    // preferenceKeyNotifyLight then skips to 2132018081.
    public static final int preferenceKeyNoAds = 2132018078;

    public static final int preferenceKeyNotificationCenter = 2132018079;

    public static final int preferenceKeyNotifyLight = 2132018081;

    public static final int preferenceKeyNotifySound = 2132018082;

    public static final int preferenceKeyNotifyVibrate = 2132018083;

    public static final int preferenceKeyOptimizely = 2132018084;

    // A blank final set to 2132018085, between preferenceKeyOptimizely (2132018084) and
    // preferenceKeyQosLimitViewMode (2132018086).
    public static final int preferenceKeyPushGlobalEnabled;

    public static final int preferenceKeyQosLimitViewMode = 2132018086;

    public static final int preferenceKeySectionNotifyBreakingNews = 2132018087;

    public static final int preferenceKeySectionNotifyChannels = 2132018088;

    public static final int preferenceKeySectionNotifyNewsChannels = 2132018089;

    public static final int preferenceKeySectionNotifyPodcastChannels = 2132018090;

    // Despite its name sorting after the other SectionNotify fields, its value 2132018091
    // continues their sequence from 2132018090. preferenceKeySectionSleep follows at 2132018092.
    public static final int preferenceKeySectionNotifyBraviTo = 2132018091;

    public static final int preferenceKeySectionSleep = 2132018092;

    public static final int preferenceKeySectionTopics = 2132018093;

    public static final int preferenceKeySleepHoursTimeRange = 2132018094;

    public static final int preferenceKeySleepNotifyVibrate = 2132018095;

    public static final int preferenceKeyStandardSound = 2132018096;

    public static final int preferenceKeySustainabilityCampaign = 2132018097;

    public static final int preferenceKeySustainabilityCampaignHandled = 2132018098;

    public static final int preferenceKeyTechnicalService = 2132018099;

    public static final int preferenceKeyTrackAppImprovements = 2132018100;

    public static final int preferenceKeyTrackRangeOfInfluence = 2132018101;

    public static final int preferenceKeyYieldLab = 2132018102;

    // preferenceSleepMode (2132018103), preference_copied, preroll_default_prefix and the blank
    // final preroll_default_url continue consecutively up to 2132018106.
    public static final int preferenceSleepMode = 2132018103;

    public static final int preference_copied = 2132018104;

    public static final int preroll_default_prefix = 2132018105;

    // A blank final set to 2132018106, one past preroll_default_prefix's inline 2132018105.
    public static final int preroll_default_url;

    // The 19 privacy_policy_ fields run without gaps from 2132018113 to 2132018131: date, then
    // four optout_, seven text_ and seven title_ entries.
    public static final int privacy_policy_date = 2132018113;

    public static final int privacy_policy_optout_adjust = 2132018114;

    public static final int privacy_policy_optout_agof = 2132018115;

    public static final int privacy_policy_optout_analytics = 2132018116;

    public static final int privacy_policy_optout_optimizely = 2132018117;

    // The text_ and title_ fields share the same seven suffixes, and each title_ value happens to
    // equal its text_ value plus 7. For example, text_adjust is 2132018118 and title_adjust is
    // 2132018125. No code here guarantees that offset, so callers must name each field rather than
    // compute it.
    public static final int privacy_policy_text_adjust = 2132018118;

    public static final int privacy_policy_text_agof = 2132018119;

    public static final int privacy_policy_text_analytics = 2132018120;

    public static final int privacy_policy_text_cookies = 2132018121;

    public static final int privacy_policy_text_device_id = 2132018122;

    public static final int privacy_policy_text_location = 2132018123;

    public static final int privacy_policy_text_optimizely = 2132018124;

    public static final int privacy_policy_title_adjust = 2132018125;

    public static final int privacy_policy_title_agof = 2132018126;

    public static final int privacy_policy_title_analytics = 2132018127;

    public static final int privacy_policy_title_cookies = 2132018128;

    public static final int privacy_policy_title_device_id = 2132018129;

    public static final int privacy_policy_title_location = 2132018130;

    public static final int privacy_policy_title_optimizely = 2132018131;

    // property_name_market_link and pushed_article_feed_url_pattern are blank finals set to
    // 2132018134 and 2132018149.
    public static final int property_name_market_link;

    public static final int pushed_article_feed_url_pattern;

    // reject_all_label is 2132018160. The search and side_sheet fields that follow take 2132018177
    // to 2132018188 with gaps at 2132018178, 2132018179 and 2132018183 to 2132018185.
    public static final int reject_all_label = 2132018160;

    public static final int search_menu_title = 2132018177;

    public static final int searchbar_scrolling_view_behavior = 2132018180;

    public static final int searchview_clear_text_content_description = 2132018181;

    public static final int searchview_navigation_content_description = 2132018182;

    public static final int show_options_label = 2132018186;

    public static final int side_sheet_accessibility_pane_title = 2132018187;

    public static final int side_sheet_behavior = 2132018188;

    // soccer_ticker_home_default_url and the sourcepoint_ fields run consecutively from 2132018210
    // to 2132018223. Here sourcepoint_pm_id (2132018212) and sourcepoint_property_name
    // (2132018214) are blank finals inside an otherwise inline run.
    public static final int soccer_ticker_home_default_url = 2132018210;

    public static final int sourcepoint_mms_domain = 2132018211;

    public static final int sourcepoint_pm_id;

    public static final int sourcepoint_property_href_webview = 2132018213;

    public static final int sourcepoint_property_name;

    // The nine sourcepoint_purpose_ fields take every value from 2132018215 to 2132018223.
    public static final int sourcepoint_purpose_apply_market_research_to_generate_audience_insights = 2132018215;

    public static final int sourcepoint_purpose_basic_ads = 2132018216;

    public static final int sourcepoint_purpose_create_a_personalized_ads_profile = 2132018217;

    public static final int sourcepoint_purpose_create_a_personalized_content_profile = 2132018218;

    public static final int sourcepoint_purpose_develop_and_improve_products = 2132018219;

    public static final int sourcepoint_purpose_measure_ad_performamce = 2132018220;

    public static final int sourcepoint_purpose_measure_content_performance = 2132018221;

    public static final int sourcepoint_purpose_select_personalized_ads = 2132018222;

    public static final int sourcepoint_purpose_select_personalized_content = 2132018223;

    // start_sleep_time holds 2132018228, far above end_sleep_time's 2132017470. Neither value
    // encodes a time or an order between the two.
    public static final int start_sleep_time = 2132018228;

    public static final int status_bar_notification_info_overflow = 2132018231;

    public static final int stylesUrl = 2132018245;

    public static final int summary_collapsed_preference_list = 2132018272;

    // A blank final set to 2132018296, between summary_collapsed_preference_list (2132018272) and
    // title_benchmark_mode (2132018307).
    public static final int targetting_app_type;

    // The title_ fields span 2132018307 to 2132018347 with holes. Nothing here holds 2132018318 to
    // 2132018331, 2132018334, 2132018336 or 2132018346.
    public static final int title_benchmark_mode = 2132018307;

    public static final int title_enable_pur_dpv = 2132018314;

    public static final int title_enable_pur_iap = 2132018315;

    public static final int title_enforce_ads = 2132018316;

    public static final int title_enforce_ads_free = 2132018317;

    public static final int title_proxy_host = 2132018332;

    public static final int title_proxy_port = 2132018333;

    public static final int title_sandbox_mode = 2132018335;

    public static final int title_tracking = 2132018337;

    public static final int title_tracking_agof = 2132018338;

    public static final int title_tracking_analytics = 2132018339;

    public static final int title_tracking_chartbeat = 2132018340;

    public static final int title_tracking_debug = 2132018341;

    // Together with title_tracking, this is one of the title_ fields with no key_ field of the
    // same suffix.
    public static final int title_tracking_facebook = 2132018342;

    public static final int title_tracking_hearbeat = 2132018343;

    public static final int title_tracking_pi = 2132018344;

    public static final int title_tracking_video_rtl = 2132018345;

    public static final int title_webview_debugging = 2132018347;

    // A blank final set to 2132018348, one past title_webview_debugging's 2132018347.
    public static final int toastMarketNotAvailable;

    // urlSoccerFallback is inline at 2132018352. The blank finals urlBraviToEndpointFallback,
    // urlBraviToTeamEndpointTemplateFallback and url_videos_default continue at 2132018353 to
    // 2132018355.
    public static final int urlSoccerFallback = 2132018352;

    public static final int urlBraviToEndpointFallback;

    public static final int urlBraviToTeamEndpointTemplateFallback;

    public static final int url_videos_default;

    public static final int v7_preference_off = 2132018356;

    public static final int v7_preference_on = 2132018357;

    public static final int version = 2132018358;

    // videoDrmWidevineServerUrl, videoHeartBeatLiveStreamUrl and videoHeartBeatUrl are blank
    // finals (2132018360 to 2132018362). The inline videoTrackingUrl follows at 2132018363.
    public static final int videoDrmWidevineServerUrl;

    public static final int videoHeartBeatLiveStreamUrl;

    public static final int videoHeartBeatUrl;

    public static final int videoTrackingUrl = 2132018363;

    // Both video_hearbeat_ fields are blank finals, set to 2132018370 and 2132018371. No field
    // holds 2132018364 to 2132018369.
    public static final int video_hearbeat_display_type;

    public static final int video_hearbeat_service;

    // warning_invalid_advertising_id is 2132018379 and weatherForecast is 2132018382. The three
    // weather fallback fields below reach 2132018393 to 2132018395.
    public static final int warning_invalid_advertising_id = 2132018379;

    public static final int weatherForecast = 2132018382;

    // The three weather url fields are blank finals set consecutively to 2132018393, 2132018394
    // and 2132018395 at the end of the static block.
    public static final int weatherPollenFallbackBaseUrl;

    public static final int weatherSearchFallbackUrl;

    public static final int weatherWindDirectionBaseUrl;

    // yamlConfigUrlSmartphone and yamlConfigUrlTablet are 2132018411 and 2132018412. Nothing here
    // holds 2132018396 to 2132018410.
    public static final int yamlConfigUrlSmartphone = 2132018411;

    public static final int yamlConfigUrlTablet = 2132018412;

    // At 2132018413 this is the largest value in the class. abc_action_bar_home_description's
    // 2132017153 is the smallest, so the whole set spans 1261 possible values, not every one used.
    public static final int yes = 2132018413;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each line gives one blank final its only value, in the same order as the declarations. A
        // new blank final must get exactly one line here, or the class no longer compiles. The JVM
        // runs this block once, under class initialization, before any of these fields can be
        // read, so every thread sees the assigned numbers.
        access_key_default = 2132017180;
        adex_internal_base_url = 2132017191;
        adsArticleEmsScriptUrl = 2132017198;
        advertising_appnext_placement_id = 2132017203;
        advertising_platform_key = 2132017205;
        advertising_site_id = 2132017206;
        audio_error_drm_revoked = 2132017231;
        audio_error_forbidden = 2132017232;
        audio_error_not_available = 2132017233;
        audio_error_unspecific = 2132017234;
        bundled_config_asset_name = 2132017256;
        // The channel_ assignments fill the holes left by the inline channel_ fields.
        // channel_about takes 2132017320 ahead of channel_auto's 2132017321, and channel_dtg takes
        // 2132017324 after channel_boersenticker's 2132017323.
        channel_about = 2132017320;
        channel_dtg = 2132017324;
        channel_feedback = 2132017325;
        channel_font_size_settings = 2132017326;
        channel_impressum = 2132017329;
        channel_info = 2132017330;
        channel_login = 2132017332;
        channel_logtool = 2132017333;
        channel_my_topics = 2132017334;
        channel_mytopics_settings = 2132017335;
        channel_night_mode_settings = 2132017336;
        channel_noads = 2132017337;
        channel_privacy_center = 2132017340;
        channel_privacy_policy = 2132017341;
        channel_pure = 2132017342;
        channel_pure_manage = 2132017344;
        channel_push_help = 2132017346;
        channel_push_inbox = 2132017347;
        channel_push_settings = 2132017348;
        channel_rate_app = 2132017349;
        channel_regionews_settings = 2132017351;
        channel_sports_push_settings = 2132017354;
        channel_startpage_settings = 2132017355;
        channel_system_configuration_issues = 2132017357;
        channel_terms_of_use = 2132017359;
        channel_top_news = 2132017360;
        consentConfigUrl = 2132017397;
        consent_os_outdated = 2132017398;
        consent_os_outdated_title = 2132017399;
        default_article_url_pattern = 2132017409;
        default_article_url_pattern_external = 2132017410;
        default_push_channel_label = 2132017412;
        // The dpv assignments run 2132017452 to 2132017467. They skip only 2132017460, which
        // belongs to the inline dpvShopPurComboUpgradeUrl.
        dpvContactUrl = 2132017452;
        dpvDeleteAccountUrl = 2132017453;
        dpvFaqUrl = 2132017454;
        dpvManageAccountUrl = 2132017455;
        dpvRegisterAccountUrl = 2132017456;
        dpvSelfServiceUrl = 2132017457;
        dpvShopPur1stBuyUrl = 2132017458;
        dpvShopPurCombo1stBuyUrl = 2132017459;
        dpvShopPurComboUrl = 2132017461;
        dpvShopPurUrl = 2132017462;
        dpvSubscriptionCancelUrl = 2132017463;
        dpvSubscriptionManagePayInfoUrl = 2132017464;
        dpvSubscriptionManagementUrl = 2132017465;
        dpv_subscription_title_ntv = 2132017466;
        dpv_subscription_title_ntv_combo = 2132017467;
        // Only two of the three iapSubscription fields appear here. iapSubscriptionManagementUrl's
        // 2132017618 is inline in its declaration.
        iapSubscriptionCancelUrl = 2132017616;
        iapSubscriptionManagePayInfoUrl = 2132017617;
        // labelClose and labelToMarket receive 2132017646 and 2132017647. Both are lower than
        // label_ad_video_default_hint's 2132017648, even though they are declared after it.
        labelClose = 2132017646;
        labelToMarket = 2132017647;
        market_link_public = 2132017725;
        messageNewVersionAvailable = 2132017773;
        message_error_already_canceled = 2132017775;
        message_error_already_refunded = 2132017776;
        message_error_already_subscribed = 2132017777;
        message_error_purchase_connection = 2132017780;
        // The three nielsen_ values are consecutive, 2132017948 to 2132017950.
        nielsen_media_app_id = 2132017948;
        nielsen_static_app_id = 2132017949;
        nielsen_subbrand = 2132017950;
        os_name = 2132018002;
        platform_name = 2132018016;
        preferenceKeyAnalyticsAdIdCollectionEnabled = 2132018028;
        preferenceKeyBreakingNews = 2132018031;
        preferenceKeyGoogleAnalytics = 2132018061;
        preferenceKeyLastNotifiedVersion = 2132018066;
        preferenceKeyMomoActive = 2132018068;
        // These six consecutive assignments, 2132018072 to 2132018077, cover all the night mode
        // preference keys. None of them has an inline declaration.
        preferenceKeyNightModeOff = 2132018072;
        preferenceKeyNightModeOn = 2132018073;
        preferenceKeyNightModeScheduled = 2132018074;
        preferenceKeyNightModeSensor = 2132018075;
        preferenceKeyNightModeSystem = 2132018076;
        preferenceKeyNightModeTimeRange = 2132018077;
        preferenceKeyPushGlobalEnabled = 2132018085;
        // preroll_default_url gets 2132018106, directly above the inline preroll_default_prefix
        // (2132018105).
        preroll_default_url = 2132018106;
        property_name_market_link = 2132018134;
        pushed_article_feed_url_pattern = 2132018149;
        sourcepoint_pm_id = 2132018212;
        sourcepoint_property_name = 2132018214;
        targetting_app_type = 2132018296;
        toastMarketNotAvailable = 2132018348;
        // These two urlBraviTo assignments and url_videos_default take 2132018353 to 2132018355.
        // They follow the inline urlSoccerFallback at 2132018352.
        urlBraviToEndpointFallback = 2132018353;
        urlBraviToTeamEndpointTemplateFallback = 2132018354;
        url_videos_default = 2132018355;
        // The three video url assignments (2132018360 to 2132018362) sit just below the inline
        // videoTrackingUrl's 2132018363.
        videoDrmWidevineServerUrl = 2132018360;
        videoHeartBeatLiveStreamUrl = 2132018361;
        videoHeartBeatUrl = 2132018362;
        video_hearbeat_display_type = 2132018370;
        video_hearbeat_service = 2132018371;
        weatherPollenFallbackBaseUrl = 2132018393;
        weatherSearchFallbackUrl = 2132018394;
        // The last assignment gives 2132018395, the highest value any blank final receives.
        // Reading any inline field before this block has run still yields its number, because
        // callers hold their own copies.
        weatherWindDirectionBaseUrl = 2132018395;
    }

}

/*
 * Declares int constants under integer-type names, sorted alphabetically with values that rise
 * along the list and never repeat.
 */
package app.resources;

/**
 * Abstract with only static members, so it serves as a namespace read as IntegerResources.name
 * rather than through an instance.
 */
public abstract class IntegerResources {
	/**
	 * Values climb by one from entry to entry except at gaps; 2131427330, between the second and
	 * third values, belongs to no name here. Keeping new entries in name order with rising values
	 * preserves the pattern the whole list follows.
	 */
	public static final int abc_config_activityDefaultDur                            = 2131427328;
	public static final int abc_config_activityShortDur                             = 2131427329;
	public static final int app_bar_elevation_anim_duration                         = 2131427331;
	public static final int bottom_sheet_slide_duration                             = 2131427332;
	public static final int cancel_button_image_alpha                               = 2131427333;
	public static final int config_tooltipAnimTime                                  = 2131427337;
	public static final int default_flowad_autoplay_delay                           = 2131427343;
	public static final int default_flowad_autoplay_min_visibility                  = 2131427344;
	public static final int default_flowad_max_bitrate                              = 2131427345;
	public static final int default_flowad_max_bitrate_wifi                         = 2131427346;
	/**
	 * As compile-time constants these values are inlined into every class that reads them, so
	 * changing a number here has no effect on such classes until they are recompiled.
	 */
	public static final int default_heart_beat_interval                             = 2131427347;
	public static final int design_snackbar_text_max_lines                          = 2131427348;
	public static final int design_tab_indicator_anim_duration_ms                   = 2131427349;
	public static final int exo_media_button_opacity_percentage_disabled            = 2131427350;
	public static final int exo_media_button_opacity_percentage_enabled             = 2131427351;
	public static final int google_play_services_version                            = 2131427352;
	public static final int hide_password_duration                                  = 2131427353;
	public static final int m3_badge_max_number                                     = 2131427354;
	public static final int m3_btn_anim_delay_ms                                    = 2131427355;
	public static final int m3_btn_anim_duration_ms                                 = 2131427356;
	public static final int m3_card_anim_delay_ms                                   = 2131427357;
	public static final int m3_card_anim_duration_ms                                = 2131427358;
	public static final int m3_chip_anim_duration                                   = 2131427359;
	/**
	 * The sixteen motion duration constants run extra_long, long, medium, short, each with
	 * suffixes 1 to 4, taking the consecutive values 2131427360 to 2131427375 in that order.
	 */
	public static final int m3_sys_motion_duration_extra_long1                      = 2131427360;
	public static final int m3_sys_motion_duration_extra_long2                      = 2131427361;
	public static final int m3_sys_motion_duration_extra_long3                      = 2131427362;
	public static final int m3_sys_motion_duration_extra_long4                      = 2131427363;
	public static final int m3_sys_motion_duration_long1                            = 2131427364;
	public static final int m3_sys_motion_duration_long2                            = 2131427365;
	public static final int m3_sys_motion_duration_long3                            = 2131427366;
	public static final int m3_sys_motion_duration_long4                            = 2131427367;
	public static final int m3_sys_motion_duration_medium1                          = 2131427368;
	public static final int m3_sys_motion_duration_medium2                          = 2131427369;
	public static final int m3_sys_motion_duration_medium3                          = 2131427370;
	public static final int m3_sys_motion_duration_medium4                          = 2131427371;
	public static final int m3_sys_motion_duration_short1                           = 2131427372;
	public static final int m3_sys_motion_duration_short2                           = 2131427373;
	public static final int m3_sys_motion_duration_short3                           = 2131427374;
	public static final int m3_sys_motion_duration_short4                           = 2131427375;
	public static final int m3_sys_motion_path                                      = 2131427376;
	/**
	 * The six corner family constants are ordered alphabetically by size word rather than by size,
	 * so extra_small sits between extra_large and full; their values run from 2131427377 to
	 * 2131427382.
	 */
	public static final int m3_sys_shape_corner_extra_large_corner_family           = 2131427377;
	public static final int m3_sys_shape_corner_extra_small_corner_family           = 2131427378;
	public static final int m3_sys_shape_corner_full_corner_family                  = 2131427379;
	public static final int m3_sys_shape_corner_large_corner_family                 = 2131427380;
	public static final int m3_sys_shape_corner_medium_corner_family                = 2131427381;
	public static final int m3_sys_shape_corner_small_corner_family                 = 2131427382;
	/**
	 * The material motion constants run long, medium, short with suffixes 1 and 2, then the path
	 * entry, on the consecutive values 2131427383 to 2131427389.
	 */
	public static final int material_motion_duration_long_1                         = 2131427383;
	public static final int material_motion_duration_long_2                         = 2131427384;
	public static final int material_motion_duration_medium_1                       = 2131427385;
	public static final int material_motion_duration_medium_2                       = 2131427386;
	public static final int material_motion_duration_short_1                        = 2131427387;
	public static final int material_motion_duration_short_2                        = 2131427388;
	public static final int material_motion_path                                    = 2131427389;
	/**
	 * The values 2131427390 to 2131427394 belong to no name here, so this group starts five
	 * numbers past the previous one.
	 */
	public static final int mtrl_badge_max_character_count                          = 2131427395;
	public static final int mtrl_btn_anim_delay_ms                                  = 2131427396;
	public static final int mtrl_btn_anim_duration_ms                               = 2131427397;
	public static final int mtrl_calendar_header_orientation                        = 2131427398;
	public static final int mtrl_calendar_selection_text_lines                      = 2131427399;
	public static final int mtrl_calendar_year_selector_span                        = 2131427400;
	public static final int mtrl_card_anim_delay_ms                                 = 2131427401;
	public static final int mtrl_card_anim_duration_ms                              = 2131427402;
	public static final int mtrl_chip_anim_duration                                 = 2131427403;
	/**
	 * The eight switch constants cover six thumb entries and two track entries on the consecutive
	 * values 2131427404 to 2131427411.
	 */
	public static final int mtrl_switch_thumb_motion_duration                       = 2131427404;
	public static final int mtrl_switch_thumb_post_morphing_duration                = 2131427405;
	public static final int mtrl_switch_thumb_pre_morphing_duration                 = 2131427406;
	public static final int mtrl_switch_thumb_pressed_duration                      = 2131427407;
	public static final int mtrl_switch_thumb_viewport_center_coordinate            = 2131427408;
	public static final int mtrl_switch_thumb_viewport_size                         = 2131427409;
	public static final int mtrl_switch_track_viewport_height                       = 2131427410;
	public static final int mtrl_switch_track_viewport_width                        = 2131427411;
	public static final int mtrl_tab_indicator_anim_duration_ms                     = 2131427412;
	/**
	 * These three plain ints differ from the View.GONE, View.INVISIBLE and View.VISIBLE values
	 * that MyTopicsFragment passes to setVisibility, so they cannot stand in for them.
	 */
	public static final int mtrl_view_gone                                          = 2131427413;
	public static final int mtrl_view_invisible                                     = 2131427414;
	public static final int mtrl_view_visible                                       = 2131427415;
	/**
	 * 2131427416 has no name, and the two pane weight entries follow on consecutive values.
	 */
	public static final int preferences_detail_pane_weight                          = 2131427417;
	public static final int preferences_header_pane_weight                          = 2131427418;
	public static final int preroll_default_max_bitrate                             = 2131427419;
	public static final int preroll_default_max_bitrate_wifi                        = 2131427420;
	public static final int show_password_duration                                  = 2131427421;
	/**
	 * The four sourcepoint constants are consecutive, 2131427422 to 2131427425, with the webview
	 * variant last because its name extends the one before it.
	 */
	public static final int sourcepoint_account_id                                  = 2131427422;
	public static final int sourcepoint_message_timeout_seconds                     = 2131427423;
	public static final int sourcepoint_property_id                                 = 2131427424;
	public static final int sourcepoint_property_id_webview                         = 2131427425;
	/**
	 * The last and largest value in the class; a new name sorting after this one would need a
	 * higher value to keep the order.
	 */
	public static final int status_bar_notification_info_maxnum                     = 2131427426;
}

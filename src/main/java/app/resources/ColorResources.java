/*
 * Maps color names to fixed int identifiers through public static final fields on an abstract
 * class, so callers read a named field on the class instead of a raw number and never need an
 * instance. Most fields carry their value in the declaration, which makes each one a compile-time
 * constant that javac copies into every class that reads it. Thirty fields are blank finals that
 * get their only value when the static initializer at the end runs. Across the whole class the
 * values rise strictly in declaration order, so no two fields share a value, and the sequence has
 * a few holes that no field occupies.
 */
package app.resources;

/**
 * Color resource IDs.
 */
public abstract class ColorResources {
    /**
     * Holds 2131099648, the lowest value in the class; the three fields starting here take
     * 2131099648 to 2131099650 in order. Java identifiers are case-sensitive, so
     * IpGradientEndFooter here and intention_ipGradientEndFooter further down are separate fields
     * with different values, 2131099648 against 2131099928. Because the value is written into the
     * declaration, a class that reads this field keeps the copied number in its own bytecode until
     * that class is itself recompiled.
     */
    public static final int IpGradientEndFooter = 2131099648;
    public static final int IpGradientStartFooter = 2131099649;
    public static final int IpGradientStartHeader = 2131099650;
    /**
     * The abc_ fields run one by one from 2131099651 to 2131099675, giving twenty-five values with
     * no hole. Every one of them has its value in the declaration, so a switch over an int can use
     * them as case labels and an annotation element can take them directly. The blank finals
     * assigned in the static block at the end do not allow either of these uses, even though their
     * declarations look the same apart from the missing value.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099651;
    public static final int abc_background_cache_hint_selector_material_light = 2131099652;
    public static final int abc_btn_colored_borderless_text_material = 2131099653;
    public static final int abc_btn_colored_text_material = 2131099654;
    public static final int abc_color_highlight_material = 2131099655;
    public static final int abc_decor_view_status_guard = 2131099656;
    public static final int abc_decor_view_status_guard_light = 2131099657;
    public static final int abc_hint_foreground_material_dark = 2131099658;
    public static final int abc_hint_foreground_material_light = 2131099659;
    public static final int abc_primary_text_disable_only_material_dark = 2131099660;
    public static final int abc_primary_text_disable_only_material_light = 2131099661;
    public static final int abc_primary_text_material_dark = 2131099662;
    public static final int abc_primary_text_material_light = 2131099663;
    public static final int abc_search_url_text = 2131099664;
    public static final int abc_search_url_text_normal = 2131099665;
    public static final int abc_search_url_text_pressed = 2131099666;
    public static final int abc_search_url_text_selected = 2131099667;
    public static final int abc_secondary_text_material_dark = 2131099668;
    public static final int abc_secondary_text_material_light = 2131099669;
    public static final int abc_tint_btn_checkable = 2131099670;
    public static final int abc_tint_default = 2131099671;
    public static final int abc_tint_edittext = 2131099672;
    public static final int abc_tint_seek_thumb = 2131099673;
    public static final int abc_tint_spinner = 2131099674;
    public static final int abc_tint_switch_track = 2131099675;
    /**
     * The six about_libraries fields take 2131099676 to 2131099681, directly after the abc_ run.
     * The group ends at 2131099681 and accent_material_dark on the line after it continues at
     * 2131099682 without a hole, so the numbering does not restart when the name prefix changes.
     */
    public static final int about_libraries_card = 2131099676;
    public static final int about_libraries_dividerDark_openSource = 2131099677;
    public static final int about_libraries_dividerLight_openSource = 2131099678;
    public static final int about_libraries_special_button_openSource = 2131099679;
    public static final int about_libraries_text_openSource = 2131099680;
    public static final int about_libraries_title_openSource = 2131099681;
    /**
     * From accent_material_dark through background_material_light the values 2131099682 to
     * 2131099690 are consecutive, nine fields under five different prefixes. The order of the
     * numbers follows the order of the declarations and not any grouping by prefix: adYellow, for
     * example, gets 2131099684 only because it is declared between the accent pair and the two
     * androidx_core fields.
     */
    public static final int accent_material_dark = 2131099682;
    public static final int accent_material_light = 2131099683;
    public static final int adYellow = 2131099684;
    public static final int androidx_core_ripple_material_light = 2131099685;
    public static final int androidx_core_secondary_text_default_material_light = 2131099686;
    public static final int background_floating_material_dark = 2131099687;
    public static final int background_floating_material_light = 2131099688;
    public static final int background_material_dark = 2131099689;
    public static final int background_material_light = 2131099690;
    /**
     * Jumps from 2131099690 on the previous line to 2131099692, so 2131099691 is held by no field
     * in this class. The six bright_foreground values then run without a hole to 2131099697. Code
     * that steps through identifiers by adding one to background_material_light would land on a
     * number that no name here resolves to.
     */
    public static final int bright_foreground_disabled_material_dark = 2131099692;
    public static final int bright_foreground_disabled_material_light = 2131099693;
    public static final int bright_foreground_inverse_material_dark = 2131099694;
    public static final int bright_foreground_inverse_material_light = 2131099695;
    public static final int bright_foreground_material_dark = 2131099696;
    public static final int bright_foreground_material_light = 2131099697;
    /**
     * The four browser_actions fields take 2131099698 to 2131099701. The next declared value is
     * 2131099703, so 2131099702 is another number that no field of this class holds.
     */
    public static final int browser_actions_bg_grey = 2131099698;
    public static final int browser_actions_divider_color = 2131099699;
    public static final int browser_actions_text_color = 2131099700;
    public static final int browser_actions_title_color = 2131099701;
    /**
     * The two button_material values are 2131099703 and 2131099704. The numbers 2131099705 to
     * 2131099707 after them belong to no field here, which is why button_text on the line below is
     * 2131099708 and not 2131099705.
     */
    public static final int button_material_dark = 2131099703;
    public static final int button_material_light = 2131099704;
    public static final int button_text = 2131099708;
    /**
     * The two call_notification fields take 2131099709 and 2131099710. The cardview fields below
     * start at 2131099715, leaving 2131099711 to 2131099714 unheld.
     */
    public static final int call_notification_answer_color = 2131099709;
    public static final int call_notification_decline_color = 2131099710;
    /**
     * The four cardview fields take 2131099715 to 2131099718. The next declaration jumps to
     * 2131099743, so the twenty-four numbers 2131099719 to 2131099742 have no field; this is the
     * widest hole anywhere in the class.
     */
    public static final int cardview_dark_background = 2131099715;
    public static final int cardview_light_background = 2131099716;
    public static final int cardview_shadow_end_color = 2131099717;
    public static final int cardview_shadow_start_color = 2131099718;
    /**
     * Eleven consecutive fields from 2131099743 to 2131099753, starting right after the widest
     * hole. After them 2131099754 and 2131099755 are unheld, so the two dark_ fields below begin
     * at 2131099756.
     */
    public static final int common_google_signin_btn_text_dark = 2131099743;
    public static final int common_google_signin_btn_text_dark_default = 2131099744;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099745;
    public static final int common_google_signin_btn_text_dark_focused = 2131099746;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099747;
    public static final int common_google_signin_btn_text_light = 2131099748;
    public static final int common_google_signin_btn_text_light_default = 2131099749;
    public static final int common_google_signin_btn_text_light_disabled = 2131099750;
    public static final int common_google_signin_btn_text_light_focused = 2131099751;
    public static final int common_google_signin_btn_text_light_pressed = 2131099752;
    public static final int common_google_signin_btn_tint = 2131099753;
    /**
     * The two dark_ fields take 2131099756 and 2131099757. The blank final declared after them
     * receives 2131099758 in the static block, which keeps the ascending order intact across the
     * switch from declared values to assigned ones.
     */
    public static final int dark_immersive_bars = 2131099756;
    public static final int dark_nav_bar = 2131099757;
    /**
     * Blank final: unlike its neighbours it has no value here and receives 2131099758 from the
     * static initializer, which Java requires to assign it exactly once. It is therefore not a
     * constant expression, so it cannot appear as a switch case label or annotation value. Callers
     * do not carry a copy of the number; each read fetches the field at run time and, on first
     * use, causes this class to be initialized.
     */
    public static final int defaultTabbedViewPagerIndicatorColor;
    /**
     * The numbers 2131099759 and 2131099760 are skipped, so description_divider holds 2131099761
     * and the design_ fields after it continue one by one from 2131099762.
     */
    public static final int description_divider = 2131099761;
    /**
     * The design_ fields run from 2131099762 to 2131099799, thirty-eight declarations with no hole
     * between them. All of them are initialized in place, so none of them depends on the static
     * block.
     */
    public static final int design_bottom_navigation_shadow_color = 2131099762;
    public static final int design_box_stroke_color = 2131099763;
    /**
     * The thirteen design_dark_default_color_ fields (2131099764 to 2131099776) and the thirteen
     * design_default_color_ fields below them (2131099777 to 2131099789) use the same suffixes in
     * the same order. Each plain value is therefore its dark counterpart plus 13:
     * design_dark_default_color_error is 2131099765 and design_default_color_error is 2131099778.
     * That offset is only a property of the numbers as written, and nothing in the class enforces
     * it.
     */
    public static final int design_dark_default_color_background = 2131099764;
    public static final int design_dark_default_color_error = 2131099765;
    public static final int design_dark_default_color_on_background = 2131099766;
    public static final int design_dark_default_color_on_error = 2131099767;
    public static final int design_dark_default_color_on_primary = 2131099768;
    public static final int design_dark_default_color_on_secondary = 2131099769;
    public static final int design_dark_default_color_on_surface = 2131099770;
    public static final int design_dark_default_color_primary = 2131099771;
    public static final int design_dark_default_color_primary_dark = 2131099772;
    public static final int design_dark_default_color_primary_variant = 2131099773;
    public static final int design_dark_default_color_secondary = 2131099774;
    public static final int design_dark_default_color_secondary_variant = 2131099775;
    public static final int design_dark_default_color_surface = 2131099776;
    public static final int design_default_color_background = 2131099777;
    public static final int design_default_color_error = 2131099778;
    public static final int design_default_color_on_background = 2131099779;
    public static final int design_default_color_on_error = 2131099780;
    public static final int design_default_color_on_primary = 2131099781;
    public static final int design_default_color_on_secondary = 2131099782;
    public static final int design_default_color_on_surface = 2131099783;
    public static final int design_default_color_primary = 2131099784;
    public static final int design_default_color_primary_dark = 2131099785;
    public static final int design_default_color_primary_variant = 2131099786;
    public static final int design_default_color_secondary = 2131099787;
    public static final int design_default_color_secondary_variant = 2131099788;
    public static final int design_default_color_surface = 2131099789;
    /**
     * design_error at 2131099790 is followed by seven fab shadow and stroke fields (2131099791 to
     * 2131099797), then design_icon_tint at 2131099798 and design_snackbar_background_color at
     * 2131099799, the last design_ value.
     */
    public static final int design_error = 2131099790;
    public static final int design_fab_shadow_end_color = 2131099791;
    public static final int design_fab_shadow_mid_color = 2131099792;
    public static final int design_fab_shadow_start_color = 2131099793;
    public static final int design_fab_stroke_end_inner_color = 2131099794;
    public static final int design_fab_stroke_end_outer_color = 2131099795;
    public static final int design_fab_stroke_top_inner_color = 2131099796;
    public static final int design_fab_stroke_top_outer_color = 2131099797;
    public static final int design_icon_tint = 2131099798;
    public static final int design_snackbar_background_color = 2131099799;
    /**
     * The four dim_ fields take 2131099800 to 2131099803, a dark and light pair for disabled
     * followed by a dark and light pair without it, one step apart in each case.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099800;
    public static final int dim_foreground_disabled_material_light = 2131099801;
    public static final int dim_foreground_material_dark = 2131099802;
    public static final int dim_foreground_material_light = 2131099803;
    /**
     * The three error fields take 2131099804 to 2131099806. Both error_color_material_ variants
     * sit next to each other, and error_message_layout_color follows at the next number.
     */
    public static final int error_color_material_dark = 2131099804;
    public static final int error_color_material_light = 2131099805;
    public static final int error_message_layout_color = 2131099806;
    /**
     * The eight exo_ fields take 2131099807 to 2131099814 without a hole. Two names differ only in
     * their opacity suffix (exo_black_opacity_60 at 2131099807 and exo_black_opacity_70 at
     * 2131099808); the suffix has no link to the numeric value.
     */
    public static final int exo_black_opacity_60 = 2131099807;
    public static final int exo_black_opacity_70 = 2131099808;
    public static final int exo_bottom_bar_background = 2131099809;
    public static final int exo_edit_mode_background_color = 2131099810;
    public static final int exo_error_message_background_color = 2131099811;
    public static final int exo_styled_error_message_background = 2131099812;
    public static final int exo_white = 2131099813;
    public static final int exo_white_opacity_70 = 2131099814;
    /**
     * explicitBlack is 2131099815 and explicitYellow 2131099816. intention_explicitBlack further
     * down is a separate field with 2131099890, so swapping one name for the other in calling code
     * changes which identifier is passed.
     */
    public static final int explicitBlack = 2131099815;
    public static final int explicitYellow = 2131099816;
    /**
     * The eight fields from feed_tab_text to immersive_bars take 2131099817 to 2131099824 one by
     * one, closing the section before the intention_ run begins at the next number.
     */
    public static final int feed_tab_text = 2131099817;
    public static final int foreground_material_dark = 2131099818;
    public static final int foreground_material_light = 2131099819;
    public static final int header_text = 2131099820;
    public static final int header_text_special = 2131099821;
    public static final int highlighted_text_material_dark = 2131099822;
    public static final int highlighted_text_material_light = 2131099823;
    public static final int immersive_bars = 2131099824;
    /**
     * Starts the largest run with one prefix: 306 intention_ declarations from 2131099825 to
     * 2131100130 with no hole, twenty of them blank finals filled in by the static block. Because
     * the run is gapless, any intention_ value minus 2131099825 gives its zero-based place in the
     * run; intention_backgroundAd, 2131099829, is place 4.
     */
    public static final int intention_accentMedia = 2131099825;
    /**
     * First two blank finals in this run: intention_background and intention_backgroundActionBar
     * receive 2131099826 and 2131099827 in the static block, exactly the slots between
     * intention_accentMedia (2131099825) and intention_backgroundActiveControl (2131099828). The
     * compiler checks only that each blank final is assigned exactly once, not that its value
     * differs from every declared neighbour.
     */
    public static final int intention_background;
    public static final int intention_backgroundActionBar;
    /**
     * The intention_background fields cover 2131099826 to 2131099876, fifty-one declarations.
     * Besides the two blank finals above, two more in this group get their values from the static
     * block: 2131099850 and 2131099855.
     */
    public static final int intention_backgroundActiveControl = 2131099828;
    public static final int intention_backgroundAd = 2131099829;
    public static final int intention_backgroundAlternative = 2131099830;
    public static final int intention_backgroundAlternativeOverlay = 2131099831;
    public static final int intention_backgroundBlack = 2131099832;
    public static final int intention_backgroundContentTag = 2131099833;
    public static final int intention_backgroundContrast = 2131099834;
    public static final int intention_backgroundContrastDarkGrey2 = 2131099835;
    public static final int intention_backgroundContrastLight = 2131099836;
    public static final int intention_backgroundDarkGrey1 = 2131099837;
    public static final int intention_backgroundDarkGrey2 = 2131099838;
    public static final int intention_backgroundDrawerStatusBar = 2131099839;
    public static final int intention_backgroundGrey = 2131099840;
    public static final int intention_backgroundHeaderAdHint = 2131099841;
    public static final int intention_backgroundHighContrast = 2131099842;
    public static final int intention_backgroundHighlighted = 2131099843;
    public static final int intention_backgroundLightGrey = 2131099844;
    public static final int intention_backgroundLightGrey1 = 2131099845;
    public static final int intention_backgroundLightGrey2 = 2131099846;
    public static final int intention_backgroundLog = 2131099847;
    public static final int intention_backgroundMedia = 2131099848;
    public static final int intention_backgroundMedia2021 = 2131099849;
    /**
     * Blank final assigned 2131099850 in the static block, the slot between 2131099849 above and
     * 2131099851 below. It cannot serve as a switch case label, unlike the constants around it.
     */
    public static final int intention_backgroundMoMoSubheadline;
    public static final int intention_backgroundNone = 2131099851;
    public static final int intention_backgroundNtvDarkGrey1 = 2131099852;
    public static final int intention_backgroundNtvDarkGrey2 = 2131099853;
    public static final int intention_backgroundNtvGrey2 = 2131099854;
    /**
     * Blank final assigned 2131099855 in the static block, filling the slot between 2131099854 and
     * 2131099856. Any reader gets the value at run time, after this class has been initialized.
     */
    public static final int intention_backgroundNtvRed;
    public static final int intention_backgroundPopularNewsPosition = 2131099856;
    public static final int intention_backgroundPopup = 2131099857;
    public static final int intention_backgroundSchedule = 2131099858;
    public static final int intention_backgroundScheduleHighlighted = 2131099859;
    public static final int intention_backgroundSectionHeader = 2131099860;
    public static final int intention_backgroundSoccerTableHeader = 2131099861;
    /**
     * The two stock background fields are adjacent, 2131099862 and 2131099863, so they differ by
     * exactly one. Code that tells them apart still has to compare against each field, because no
     * rule in this class ties a name to an offset.
     */
    public static final int intention_backgroundStockGreen = 2131099862;
    public static final int intention_backgroundStockRed = 2131099863;
    public static final int intention_backgroundStyleBreaking = 2131099864;
    public static final int intention_backgroundSystemUiInset = 2131099865;
    public static final int intention_backgroundTablet = 2131099866;
    public static final int intention_backgroundTennisMainScore = 2131099867;
    public static final int intention_backgroundTennisScore = 2131099868;
    public static final int intention_backgroundTitleBar = 2131099869;
    public static final int intention_backgroundTranslucent = 2131099870;
    public static final int intention_backgroundTutorialCardboard = 2131099871;
    public static final int intention_backgroundVariation = 2131099872;
    public static final int intention_backgroundVariation2 = 2131099873;
    public static final int intention_backgroundVariation4 = 2131099874;
    public static final int intention_backgroundVideoAd = 2131099875;
    public static final int intention_backgroundWidget = 2131099876;
    /**
     * The eleven intention_button fields take 2131099877 to 2131099887; the thumb group
     * (2131099881 to 2131099884) and the track group (2131099885 to 2131099887) sit side by side
     * in declaration order.
     */
    public static final int intention_buttonAlternative = 2131099877;
    public static final int intention_buttonDisabledAlternative = 2131099878;
    public static final int intention_buttonDropdown = 2131099879;
    public static final int intention_buttonHighlightedAlternative = 2131099880;
    public static final int intention_buttonThumb = 2131099881;
    public static final int intention_buttonThumbActive = 2131099882;
    public static final int intention_buttonThumbDisabled = 2131099883;
    public static final int intention_buttonThumbHighlighted = 2131099884;
    public static final int intention_buttonTrack = 2131099885;
    public static final int intention_buttonTrackDisabled = 2131099886;
    public static final int intention_buttonTrackHighlighted = 2131099887;
    /**
     * The field here and the one on the next line take 2131099888 and 2131099889. They sit between
     * the button run above and the explicit run below and are initialized in place, like the
     * fields around them.
     */
    public static final int intention_bwin_background = 2131099888;
    public static final int intention_dividerFord = 2131099889;
    /**
     * The thirteen intention_explicit fields take 2131099890 to 2131099902 with no hole, ending
     * just before the intention_foreground fields at 2131099903.
     */
    public static final int intention_explicitBlack = 2131099890;
    public static final int intention_explicitBlackGrey = 2131099891;
    public static final int intention_explicitDarkGrey1 = 2131099892;
    public static final int intention_explicitDarkGrey2 = 2131099893;
    public static final int intention_explicitGrey1 = 2131099894;
    public static final int intention_explicitGrey2 = 2131099895;
    public static final int intention_explicitLightGrey1 = 2131099896;
    public static final int intention_explicitLightGrey2 = 2131099897;
    public static final int intention_explicitNtvGreen1 = 2131099898;
    public static final int intention_explicitNtvRed = 2131099899;
    public static final int intention_explicitNtvRedText = 2131099900;
    public static final int intention_explicitSportGreen = 2131099901;
    public static final int intention_explicitWhite = 2131099902;
    /**
     * The twenty-one intention_foreground fields take 2131099903 to 2131099923. All of them are
     * initialized in place; the blank final on the line right after the group gets the next
     * number, 2131099924, from the static block.
     */
    public static final int intention_foreground = 2131099903;
    public static final int intention_foregroundActionBar = 2131099904;
    public static final int intention_foregroundAlternative = 2131099905;
    public static final int intention_foregroundAlternativeRouteButton = 2131099906;
    public static final int intention_foregroundAlternativeRouteButtonDisabled = 2131099907;
    public static final int intention_foregroundAlternativeVariation = 2131099908;
    public static final int intention_foregroundAlwaysWhite = 2131099909;
    public static final int intention_foregroundAppInfo = 2131099910;
    public static final int intention_foregroundBlack = 2131099911;
    public static final int intention_foregroundBlackGrey = 2131099912;
    public static final int intention_foregroundButton = 2131099913;
    public static final int intention_foregroundButtonOutlined = 2131099914;
    public static final int intention_foregroundButton_CallToAction = 2131099915;
    public static final int intention_foregroundButton_Cancel = 2131099916;
    public static final int intention_foregroundDarkGrey2 = 2131099917;
    public static final int intention_foregroundGrey = 2131099918;
    public static final int intention_foregroundGrey2 = 2131099919;
    public static final int intention_foregroundHighlighted = 2131099920;
    public static final int intention_foregroundInformationalText = 2131099921;
    public static final int intention_foregroundLightGrey1 = 2131099922;
    public static final int intention_foregroundSecondaryInfoColor = 2131099923;
    /**
     * Blank final assigned 2131099924 in the static block, between
     * intention_foregroundSecondaryInfoColor (2131099923) and intention_iconInteractiveHighlighted
     * (2131099925). Because it is not a constant variable, a read of it is not folded into the
     * caller's bytecode.
     */
    public static final int intention_greenSportDark;
    /**
     * Three fields at 2131099925 to 2131099927; the two icon fields and intention_imagePlaceholder
     * continue the sequence one step at a time.
     */
    public static final int intention_iconInteractiveHighlighted = 2131099925;
    public static final int intention_iconTint = 2131099926;
    public static final int intention_imagePlaceholder = 2131099927;
    /**
     * The four intention_ipGradient fields take 2131099928 to 2131099931. Their names differ from
     * the three Ip fields at the top of the class only in prefix and case, yet the values are
     * unrelated: intention_ipGradientStartFooter is 2131099930 while IpGradientStartFooter is
     * 2131099649.
     */
    public static final int intention_ipGradientEndFooter = 2131099928;
    public static final int intention_ipGradientEndHeader = 2131099929;
    public static final int intention_ipGradientStartFooter = 2131099930;
    public static final int intention_ipGradientStartHeader = 2131099931;
    /**
     * The two item divider fields take 2131099932 and 2131099933, and the three media fields that
     * follow take 2131099934 to 2131099936.
     */
    public static final int intention_itemDivider = 2131099932;
    public static final int intention_itemDividerListPopup = 2131099933;
    public static final int intention_mediaProgress = 2131099934;
    public static final int intention_mediaProgressSecondary = 2131099935;
    public static final int intention_media_text_accent = 2131099936;
    /**
     * Four fields at 2131099937 to 2131099940 that continue the run without a hole, with the same
     * one-step spacing as the rest of the intention_ block.
     */
    public static final int intention_microShortcutsDivider = 2131099937;
    public static final int intention_momoHeaderText = 2131099938;
    public static final int intention_neutralControlPaint = 2131099939;
    public static final int intention_notificationSecondaryText = 2131099940;
    /**
     * The eleven fields from this line up to intention_playerControl take 2131099941 to
     * 2131099951. Three of them are blank finals with values 2131099948, 2131099950 and
     * 2131099951, and the other eight are constants written in place.
     */
    public static final int intention_ntvButtonColor = 2131099941;
    public static final int intention_ntvButtonColor_CallToAction = 2131099942;
    public static final int intention_ntvButtonColor_Cancel = 2131099943;
    public static final int intention_ntvButtonFrame = 2131099944;
    public static final int intention_ntvButtonFrameLight = 2131099945;
    public static final int intention_ntvButtonOutline = 2131099946;
    public static final int intention_ntvButtonOutlinedBackground = 2131099947;
    /**
     * Blank final assigned 2131099948, the slot between 2131099947 above and 2131099949 below.
     */
    public static final int intention_ntvDarkRed;
    public static final int intention_ntvDownload2GoButton = 2131099949;
    /**
     * This field and the next are consecutive blank finals, assigned 2131099950 and 2131099951 in
     * the static block, so the sequence continues without a hole into intention_playerControl at
     * 2131099952.
     */
    public static final int intention_ntvRedImagery;
    public static final int intention_ntvRedText;
    /**
     * The two player control fields take 2131099952 and 2131099953, and the four intention_primary
     * fields after them take 2131099954 to 2131099957.
     */
    public static final int intention_playerControl = 2131099952;
    public static final int intention_playerControlHighlighted = 2131099953;
    public static final int intention_primary = 2131099954;
    public static final int intention_primaryDark = 2131099955;
    public static final int intention_primaryDarkGrey2 = 2131099956;
    public static final int intention_primaryDarkNtvRed = 2131099957;
    /**
     * The two progress fields take 2131099958 and 2131099959; the following seven declarations
     * cover 2131099960 to 2131099966, including one blank final at 2131099965.
     */
    public static final int intention_progress = 2131099958;
    public static final int intention_progressSecondary = 2131099959;
    public static final int intention_pushInboxDivider = 2131099960;
    public static final int intention_redNonTextForeground = 2131099961;
    public static final int intention_scrollbarThumb = 2131099962;
    public static final int intention_scrollbarTrack = 2131099963;
    public static final int intention_spinnerBorder = 2131099964;
    /**
     * Blank final assigned 2131099965 in the static block, between intention_spinnerBorder
     * (2131099964) and intention_tabIndicator (2131099966).
     */
    public static final int intention_stockBlue;
    public static final int intention_tabIndicator = 2131099966;
    /**
     * The two temperature fields take 2131099967 and 2131099968, the last constants before the six
     * blank finals that follow.
     */
    public static final int intention_temperatureCold = 2131099967;
    public static final int intention_temperatureHot = 2131099968;
    /**
     * All six tendency fields are blank finals, assigned 2131099969 to 2131099974 in the static
     * block, so none of them can be a switch case label or annotation value. Each name is paired
     * with its Icon variant at the next number: intention_tendencyGain is 2131099969 and
     * intention_tendencyGainIcon is 2131099970.
     */
    public static final int intention_tendencyGain;
    public static final int intention_tendencyGainIcon;
    public static final int intention_tendencyLoss;
    public static final int intention_tendencyLossIcon;
    public static final int intention_tendencyStable;
    public static final int intention_tendencyStableIcon;
    /**
     * The intention_text fields run from 2131099975 to 2131100125, 151 declarations with no hole.
     * Three of them, at 2131100020, 2131100046 and 2131100096, are blank finals assigned in the
     * static block; every other field in the group is a constant written in place.
     */
    public static final int intention_textAccent = 2131099975;
    public static final int intention_textAudioAccent = 2131099976;
    public static final int intention_textAudioPosition = 2131099977;
    public static final int intention_textAudioTitle = 2131099978;
    public static final int intention_textAuthor = 2131099979;
    public static final int intention_textAuthorFollow = 2131099980;
    public static final int intention_textBettingLabel = 2131099981;
    public static final int intention_textBettingOdds = 2131099982;
    public static final int intention_textBlack = 2131099983;
    public static final int intention_textBoxing = 2131099984;
    public static final int intention_textBoxingVariation = 2131099985;
    public static final int intention_textBreakingNews = 2131099986;
    public static final int intention_textBulletList = 2131099987;
    public static final int intention_textButton = 2131099988;
    public static final int intention_textButtonDisabled = 2131099989;
    public static final int intention_textButtonPressed = 2131099990;
    public static final int intention_textChannelMedia = 2131099991;
    public static final int intention_textChannelMediaHeadline = 2131099992;
    public static final int intention_textCloseAd = 2131099993;
    public static final int intention_textColorPrimary = 2131099994;
    public static final int intention_textColorSecondary = 2131099995;
    public static final int intention_textCommerzbank = 2131099996;
    public static final int intention_textCommerzbankSubheadline = 2131099997;
    public static final int intention_textContentTag = 2131099998;
    public static final int intention_textCopyMedia = 2131099999;
    public static final int intention_textCrosslinksHeadline = 2131100000;
    public static final int intention_textDate = 2131100001;
    public static final int intention_textDecoration = 2131100002;
    public static final int intention_textDownload2GoBulkHint = 2131100003;
    public static final int intention_textEmptyList = 2131100004;
    public static final int intention_textError = 2131100005;
    public static final int intention_textFeedbackPopup = 2131100006;
    public static final int intention_textFollow = 2131100007;
    public static final int intention_textFordCommand = 2131100008;
    public static final int intention_textFordCommandsHeadline = 2131100009;
    public static final int intention_textFordTitle = 2131100010;
    public static final int intention_textFordTitleNtv = 2131100011;
    public static final int intention_textFormula1 = 2131100012;
    public static final int intention_textFormula1Accent = 2131100013;
    public static final int intention_textFormula1Variation = 2131100014;
    public static final int intention_textGalleryAd = 2131100015;
    public static final int intention_textGalleryVideo = 2131100016;
    public static final int intention_textHeader = 2131100017;
    public static final int intention_textHeaderAdHint = 2131100018;
    public static final int intention_textHeaderHighlighted = 2131100019;
    /**
     * Blank final assigned 2131100020, between intention_textHeaderHighlighted (2131100019) and
     * intention_textHelp (2131100021).
     */
    public static final int intention_textHeadline;
    public static final int intention_textHelp = 2131100021;
    public static final int intention_textImageGalleryPictureDetails = 2131100022;
    public static final int intention_textImpressum = 2131100023;
    public static final int intention_textInContentLink = 2131100024;
    public static final int intention_textInfo = 2131100025;
    public static final int intention_textInteractive = 2131100026;
    public static final int intention_textInteractiveDisabled = 2131100027;
    public static final int intention_textInteractiveHighlighted = 2131100028;
    public static final int intention_textInteractiveHighlightedVariation = 2131100029;
    public static final int intention_textInteractiveVariation = 2131100030;
    public static final int intention_textLegalDoc = 2131100031;
    public static final int intention_textLightGrey1 = 2131100032;
    public static final int intention_textListIndicator = 2131100033;
    /**
     * The four default-date fields take 2131100034 to 2131100037. The digits at the end of three
     * of the names happen to equal their distance from the unnumbered one, for example ...Date2 is
     * 2131100036, two above 2131100034, but that is a coincidence of the current values and not
     * something callers can compute with.
     */
    public static final int intention_textListItemChannelDefaultDate = 2131100034;
    public static final int intention_textListItemChannelDefaultDate1 = 2131100035;
    public static final int intention_textListItemChannelDefaultDate2 = 2131100036;
    public static final int intention_textListItemChannelDefaultDate3 = 2131100037;
    public static final int intention_textListItemChannelToday = 2131100038;
    public static final int intention_textListItemChannelTodayBackground = 2131100039;
    public static final int intention_textListItemTopChannelWideDate = 2131100040;
    public static final int intention_textListItemWidgetDate = 2131100041;
    public static final int intention_textLoading = 2131100042;
    public static final int intention_textLocationMonitor = 2131100043;
    public static final int intention_textLog = 2131100044;
    public static final int intention_textMomoHeadline = 2131100045;
    /**
     * Blank final assigned 2131100046, between intention_textMomoHeadline (2131100045) and
     * intention_textNavigationLink (2131100047).
     */
    public static final int intention_textMomoSubHeadline;
    public static final int intention_textNavigationLink = 2131100047;
    public static final int intention_textNoAds = 2131100048;
    public static final int intention_textNoAdsAdditionalInfo = 2131100049;
    public static final int intention_textNoAdsItem = 2131100050;
    public static final int intention_textNotificationPrimary = 2131100051;
    public static final int intention_textPlayerTime = 2131100052;
    public static final int intention_textPopularNewsPosition = 2131100053;
    public static final int intention_textPrimaryMedia = 2131100054;
    public static final int intention_textPrivacyCenter = 2131100055;
    public static final int intention_textPushPromoter = 2131100056;
    public static final int intention_textQos = 2131100057;
    public static final int intention_textSchedule = 2131100058;
    public static final int intention_textScheduleHeadline = 2131100059;
    public static final int intention_textScheduleHeadlineHightlighted = 2131100060;
    public static final int intention_textScheduleHightlighted = 2131100061;
    public static final int intention_textScheduleTime = 2131100062;
    public static final int intention_textScheduleTimeHighlighted = 2131100063;
    public static final int intention_textSearchField = 2131100064;
    public static final int intention_textSectionHeader = 2131100065;
    public static final int intention_textSectionLink = 2131100066;
    public static final int intention_textSlowNetworkConnection = 2131100067;
    public static final int intention_textSlowNetworkConnectionOption = 2131100068;
    public static final int intention_textSoccer = 2131100069;
    public static final int intention_textSoccerAccent = 2131100070;
    public static final int intention_textSoccerBrighterHeadline = 2131100071;
    public static final int intention_textSoccerEmphazised = 2131100072;
    public static final int intention_textSoccerHeader = 2131100073;
    public static final int intention_textSoccerHeadline = 2131100074;
    public static final int intention_textSoccerLiveIndicator = 2131100075;
    /**
     * The four fields starting here take 2131100076 to 2131100079 and sit between
     * intention_textSoccerLiveIndicator (2131100075) and intention_textSoccerTeamName
     * (2131100080). Their names do not fall there alphabetically, which shows that the numbers
     * follow declaration order; alphabetical order cannot be used to predict a field's value.
     */
    public static final int intention_textBraviTo = 2131100076;
    public static final int intention_textBraviToAccent = 2131100077;
    public static final int intention_textBraviToAdditional = 2131100078;
    public static final int intention_textBraviToInfo = 2131100079;
    public static final int intention_textSoccerTeamName = 2131100080;
    public static final int intention_textSoccerWeak = 2131100081;
    public static final int intention_textSpecial = 2131100082;
    public static final int intention_textSpecialHighlighted = 2131100083;
    public static final int intention_textSpinnerDisabled = 2131100084;
    public static final int intention_textSpinnerDropDown = 2131100085;
    public static final int intention_textSpinnerItem = 2131100086;
    public static final int intention_textSportsTickerBlockHeader = 2131100087;
    public static final int intention_textStandardDate = 2131100088;
    public static final int intention_textStockSearch = 2131100089;
    public static final int intention_textStockSearchVariation = 2131100090;
    public static final int intention_textStockTicker = 2131100091;
    public static final int intention_textStockTickerCourse = 2131100092;
    public static final int intention_textStockTickerGallery = 2131100093;
    public static final int intention_textStockTickerTime = 2131100094;
    public static final int intention_textStyleBreaking = 2131100095;
    /**
     * Blank final assigned 2131100096, between intention_textStyleBreaking (2131100095) and
     * intention_textTab (2131100097).
     */
    public static final int intention_textSubHeadline;
    public static final int intention_textTab = 2131100097;
    public static final int intention_textTabHighlighted = 2131100098;
    public static final int intention_textTeaser = 2131100099;
    public static final int intention_textTeaserHeadline = 2131100100;
    public static final int intention_textTennis = 2131100101;
    public static final int intention_textTennisMainScore = 2131100102;
    public static final int intention_textTodayTitleAndTimestamp = 2131100103;
    public static final int intention_textTopHeadline = 2131100104;
    public static final int intention_textTutorial = 2131100105;
    public static final int intention_textTutorialCardboard = 2131100106;
    public static final int intention_textUpdateHint = 2131100107;
    public static final int intention_textVideoAd = 2131100108;
    public static final int intention_textVideoPlayer = 2131100109;
    public static final int intention_textWeatherAccent = 2131100110;
    public static final int intention_textWeatherCity = 2131100111;
    public static final int intention_textWeatherDarkGrey2 = 2131100112;
    public static final int intention_textWeatherLabel = 2131100113;
    public static final int intention_textWeatherLabelTime = 2131100114;
    public static final int intention_textWeatherLabelTimeEnd = 2131100115;
    public static final int intention_textWeatherLocationCityButton = 2131100116;
    public static final int intention_textWeatherSearchField = 2131100117;
    public static final int intention_textWeatherValue = 2131100118;
    public static final int intention_textWeatherValueBold = 2131100119;
    public static final int intention_textWhite = 2131100120;
    public static final int intention_textWidget = 2131100121;
    public static final int intention_textWidgetConfiguration = 2131100122;
    public static final int intention_textWidgetEmptyList = 2131100123;
    public static final int intention_textWidgetEmptyListVariation = 2131100124;
    public static final int intention_textWidgetHeadline = 2131100125;
    /**
     * Two consecutive blank finals assigned 2131100126 and 2131100127, the last intention_ fields
     * that depend on the static block.
     */
    public static final int intention_themeOrStyleAccentAttribute;
    public static final int intention_transparent;
    /**
     * The last three intention_ fields take 2131100128 to 2131100130, and
     * intention_widgetItemDivider at 2131100130 closes the 306-field run.
     */
    public static final int intention_video_foreground = 2131100128;
    public static final int intention_video_foreground_dimmed = 2131100129;
    public static final int intention_widgetItemDivider = 2131100130;
    /**
     * The six long_button fields take 2131100131 to 2131100136, a background and text pair for
     * each of focused, pressed and unfocused, always in that order.
     */
    public static final int long_button_focused_background_color = 2131100131;
    public static final int long_button_focused_text_color = 2131100132;
    public static final int long_button_pressed_background_color = 2131100133;
    public static final int long_button_pressed_text_color = 2131100134;
    public static final int long_button_unfocused_background_color = 2131100135;
    public static final int long_button_unfocused_text_color = 2131100136;
    /**
     * The m3_ fields run from 2131100137 to 2131100571, 435 declarations with no hole and no blank
     * finals, so every one of them is a compile-time constant.
     */
    public static final int m3_appbar_overlay_color = 2131100137;
    public static final int m3_assist_chip_icon_tint_color = 2131100138;
    public static final int m3_assist_chip_stroke_color = 2131100139;
    public static final int m3_bottom_sheet_drag_handle_color = 2131100140;
    public static final int m3_button_background_color_selector = 2131100141;
    public static final int m3_button_foreground_color_selector = 2131100142;
    public static final int m3_button_outline_color_selector = 2131100143;
    public static final int m3_button_ripple_color = 2131100144;
    public static final int m3_button_ripple_color_selector = 2131100145;
    public static final int m3_calendar_item_disabled_text = 2131100146;
    public static final int m3_calendar_item_stroke_color = 2131100147;
    public static final int m3_card_foreground_color = 2131100148;
    public static final int m3_card_ripple_color = 2131100149;
    public static final int m3_card_stroke_color = 2131100150;
    public static final int m3_checkbox_button_icon_tint = 2131100151;
    public static final int m3_checkbox_button_tint = 2131100152;
    public static final int m3_chip_assist_text_color = 2131100153;
    public static final int m3_chip_background_color = 2131100154;
    public static final int m3_chip_ripple_color = 2131100155;
    public static final int m3_chip_stroke_color = 2131100156;
    public static final int m3_chip_text_color = 2131100157;
    public static final int m3_dark_default_color_primary_text = 2131100158;
    public static final int m3_dark_default_color_secondary_text = 2131100159;
    public static final int m3_dark_highlighted_text = 2131100160;
    public static final int m3_dark_hint_foreground = 2131100161;
    public static final int m3_dark_primary_text_disable_only = 2131100162;
    public static final int m3_default_color_primary_text = 2131100163;
    public static final int m3_default_color_secondary_text = 2131100164;
    public static final int m3_dynamic_dark_default_color_primary_text = 2131100165;
    public static final int m3_dynamic_dark_default_color_secondary_text = 2131100166;
    public static final int m3_dynamic_dark_highlighted_text = 2131100167;
    public static final int m3_dynamic_dark_hint_foreground = 2131100168;
    public static final int m3_dynamic_dark_primary_text_disable_only = 2131100169;
    public static final int m3_dynamic_default_color_primary_text = 2131100170;
    public static final int m3_dynamic_default_color_secondary_text = 2131100171;
    public static final int m3_dynamic_highlighted_text = 2131100172;
    public static final int m3_dynamic_hint_foreground = 2131100173;
    public static final int m3_dynamic_primary_text_disable_only = 2131100174;
    public static final int m3_efab_ripple_color_selector = 2131100175;
    public static final int m3_elevated_chip_background_color = 2131100176;
    public static final int m3_fab_efab_background_color_selector = 2131100177;
    public static final int m3_fab_efab_foreground_color_selector = 2131100178;
    public static final int m3_fab_ripple_color_selector = 2131100179;
    public static final int m3_filled_icon_button_container_color_selector = 2131100180;
    public static final int m3_highlighted_text = 2131100181;
    public static final int m3_hint_foreground = 2131100182;
    public static final int m3_icon_button_icon_color_selector = 2131100183;
    public static final int m3_navigation_bar_item_with_indicator_icon_tint = 2131100184;
    public static final int m3_navigation_bar_item_with_indicator_label_tint = 2131100185;
    public static final int m3_navigation_bar_ripple_color_selector = 2131100186;
    public static final int m3_navigation_item_background_color = 2131100187;
    public static final int m3_navigation_item_icon_tint = 2131100188;
    public static final int m3_navigation_item_ripple_color = 2131100189;
    public static final int m3_navigation_item_text_color = 2131100190;
    public static final int m3_navigation_rail_item_with_indicator_icon_tint = 2131100191;
    public static final int m3_navigation_rail_item_with_indicator_label_tint = 2131100192;
    public static final int m3_navigation_rail_ripple_color_selector = 2131100193;
    public static final int m3_popupmenu_overlay_color = 2131100194;
    public static final int m3_primary_text_disable_only = 2131100195;
    public static final int m3_radiobutton_button_tint = 2131100196;
    public static final int m3_radiobutton_ripple_tint = 2131100197;
    /**
     * The m3_ref_palette_ fields take 2131100198 to 2131100375, 178 declarations, with black at
     * the start and white at the end and the tonal sets in between.
     */
    public static final int m3_ref_palette_black = 2131100198;
    /**
     * The tone numbers in the names are ordered as text, not as numbers:
     * m3_ref_palette_dynamic_neutral10 is 2131100200, ...neutral100 is 2131100201 and ...neutral12
     * is 2131100202. A field's value therefore cannot be worked out from its tone; it has to be
     * read from its own declaration. This dynamic neutral set has twenty-four tones, 2131100199 to
     * 2131100222.
     */
    public static final int m3_ref_palette_dynamic_neutral0 = 2131100199;
    public static final int m3_ref_palette_dynamic_neutral10 = 2131100200;
    public static final int m3_ref_palette_dynamic_neutral100 = 2131100201;
    public static final int m3_ref_palette_dynamic_neutral12 = 2131100202;
    public static final int m3_ref_palette_dynamic_neutral17 = 2131100203;
    public static final int m3_ref_palette_dynamic_neutral20 = 2131100204;
    public static final int m3_ref_palette_dynamic_neutral22 = 2131100205;
    public static final int m3_ref_palette_dynamic_neutral24 = 2131100206;
    public static final int m3_ref_palette_dynamic_neutral30 = 2131100207;
    public static final int m3_ref_palette_dynamic_neutral4 = 2131100208;
    public static final int m3_ref_palette_dynamic_neutral40 = 2131100209;
    public static final int m3_ref_palette_dynamic_neutral50 = 2131100210;
    public static final int m3_ref_palette_dynamic_neutral6 = 2131100211;
    public static final int m3_ref_palette_dynamic_neutral60 = 2131100212;
    public static final int m3_ref_palette_dynamic_neutral70 = 2131100213;
    public static final int m3_ref_palette_dynamic_neutral80 = 2131100214;
    public static final int m3_ref_palette_dynamic_neutral87 = 2131100215;
    public static final int m3_ref_palette_dynamic_neutral90 = 2131100216;
    public static final int m3_ref_palette_dynamic_neutral92 = 2131100217;
    public static final int m3_ref_palette_dynamic_neutral94 = 2131100218;
    public static final int m3_ref_palette_dynamic_neutral95 = 2131100219;
    public static final int m3_ref_palette_dynamic_neutral96 = 2131100220;
    public static final int m3_ref_palette_dynamic_neutral98 = 2131100221;
    public static final int m3_ref_palette_dynamic_neutral99 = 2131100222;
    /**
     * The dynamic neutral_variant set also has twenty-four tones, 2131100223 to 2131100246, in the
     * same text order as the dynamic neutral set, so matching tones are 24 apart:
     * dynamic_neutral40 is 2131100209 and dynamic_neutral_variant40 is 2131100233.
     */
    public static final int m3_ref_palette_dynamic_neutral_variant0 = 2131100223;
    public static final int m3_ref_palette_dynamic_neutral_variant10 = 2131100224;
    public static final int m3_ref_palette_dynamic_neutral_variant100 = 2131100225;
    public static final int m3_ref_palette_dynamic_neutral_variant12 = 2131100226;
    public static final int m3_ref_palette_dynamic_neutral_variant17 = 2131100227;
    public static final int m3_ref_palette_dynamic_neutral_variant20 = 2131100228;
    public static final int m3_ref_palette_dynamic_neutral_variant22 = 2131100229;
    public static final int m3_ref_palette_dynamic_neutral_variant24 = 2131100230;
    public static final int m3_ref_palette_dynamic_neutral_variant30 = 2131100231;
    public static final int m3_ref_palette_dynamic_neutral_variant4 = 2131100232;
    public static final int m3_ref_palette_dynamic_neutral_variant40 = 2131100233;
    public static final int m3_ref_palette_dynamic_neutral_variant50 = 2131100234;
    public static final int m3_ref_palette_dynamic_neutral_variant6 = 2131100235;
    public static final int m3_ref_palette_dynamic_neutral_variant60 = 2131100236;
    public static final int m3_ref_palette_dynamic_neutral_variant70 = 2131100237;
    public static final int m3_ref_palette_dynamic_neutral_variant80 = 2131100238;
    public static final int m3_ref_palette_dynamic_neutral_variant87 = 2131100239;
    public static final int m3_ref_palette_dynamic_neutral_variant90 = 2131100240;
    public static final int m3_ref_palette_dynamic_neutral_variant92 = 2131100241;
    public static final int m3_ref_palette_dynamic_neutral_variant94 = 2131100242;
    public static final int m3_ref_palette_dynamic_neutral_variant95 = 2131100243;
    public static final int m3_ref_palette_dynamic_neutral_variant96 = 2131100244;
    public static final int m3_ref_palette_dynamic_neutral_variant98 = 2131100245;
    public static final int m3_ref_palette_dynamic_neutral_variant99 = 2131100246;
    /**
     * The dynamic primary, secondary and tertiary sets have thirteen tones each, covering
     * 2131100247 to 2131100285. Matching tones are 13 apart: dynamic_primary40 is 2131100252,
     * dynamic_secondary40 2131100265 and dynamic_tertiary40 2131100278.
     */
    public static final int m3_ref_palette_dynamic_primary0 = 2131100247;
    public static final int m3_ref_palette_dynamic_primary10 = 2131100248;
    public static final int m3_ref_palette_dynamic_primary100 = 2131100249;
    public static final int m3_ref_palette_dynamic_primary20 = 2131100250;
    public static final int m3_ref_palette_dynamic_primary30 = 2131100251;
    public static final int m3_ref_palette_dynamic_primary40 = 2131100252;
    public static final int m3_ref_palette_dynamic_primary50 = 2131100253;
    public static final int m3_ref_palette_dynamic_primary60 = 2131100254;
    public static final int m3_ref_palette_dynamic_primary70 = 2131100255;
    public static final int m3_ref_palette_dynamic_primary80 = 2131100256;
    public static final int m3_ref_palette_dynamic_primary90 = 2131100257;
    public static final int m3_ref_palette_dynamic_primary95 = 2131100258;
    public static final int m3_ref_palette_dynamic_primary99 = 2131100259;
    public static final int m3_ref_palette_dynamic_secondary0 = 2131100260;
    public static final int m3_ref_palette_dynamic_secondary10 = 2131100261;
    public static final int m3_ref_palette_dynamic_secondary100 = 2131100262;
    public static final int m3_ref_palette_dynamic_secondary20 = 2131100263;
    public static final int m3_ref_palette_dynamic_secondary30 = 2131100264;
    public static final int m3_ref_palette_dynamic_secondary40 = 2131100265;
    public static final int m3_ref_palette_dynamic_secondary50 = 2131100266;
    public static final int m3_ref_palette_dynamic_secondary60 = 2131100267;
    public static final int m3_ref_palette_dynamic_secondary70 = 2131100268;
    public static final int m3_ref_palette_dynamic_secondary80 = 2131100269;
    public static final int m3_ref_palette_dynamic_secondary90 = 2131100270;
    public static final int m3_ref_palette_dynamic_secondary95 = 2131100271;
    public static final int m3_ref_palette_dynamic_secondary99 = 2131100272;
    public static final int m3_ref_palette_dynamic_tertiary0 = 2131100273;
    public static final int m3_ref_palette_dynamic_tertiary10 = 2131100274;
    public static final int m3_ref_palette_dynamic_tertiary100 = 2131100275;
    public static final int m3_ref_palette_dynamic_tertiary20 = 2131100276;
    public static final int m3_ref_palette_dynamic_tertiary30 = 2131100277;
    public static final int m3_ref_palette_dynamic_tertiary40 = 2131100278;
    public static final int m3_ref_palette_dynamic_tertiary50 = 2131100279;
    public static final int m3_ref_palette_dynamic_tertiary60 = 2131100280;
    public static final int m3_ref_palette_dynamic_tertiary70 = 2131100281;
    public static final int m3_ref_palette_dynamic_tertiary80 = 2131100282;
    public static final int m3_ref_palette_dynamic_tertiary90 = 2131100283;
    public static final int m3_ref_palette_dynamic_tertiary95 = 2131100284;
    public static final int m3_ref_palette_dynamic_tertiary99 = 2131100285;
    /**
     * The thirteen error tones take 2131100286 to 2131100298, in the same text order as the
     * dynamic primary set, with 100 placed between 10 and 20.
     */
    public static final int m3_ref_palette_error0 = 2131100286;
    public static final int m3_ref_palette_error10 = 2131100287;
    public static final int m3_ref_palette_error100 = 2131100288;
    public static final int m3_ref_palette_error20 = 2131100289;
    public static final int m3_ref_palette_error30 = 2131100290;
    public static final int m3_ref_palette_error40 = 2131100291;
    public static final int m3_ref_palette_error50 = 2131100292;
    public static final int m3_ref_palette_error60 = 2131100293;
    public static final int m3_ref_palette_error70 = 2131100294;
    public static final int m3_ref_palette_error80 = 2131100295;
    public static final int m3_ref_palette_error90 = 2131100296;
    public static final int m3_ref_palette_error95 = 2131100297;
    public static final int m3_ref_palette_error99 = 2131100298;
    /**
     * The twenty-four non-dynamic neutral tones take 2131100299 to 2131100322, using the same
     * suffix list as the dynamic neutral set.
     */
    public static final int m3_ref_palette_neutral0 = 2131100299;
    public static final int m3_ref_palette_neutral10 = 2131100300;
    public static final int m3_ref_palette_neutral100 = 2131100301;
    public static final int m3_ref_palette_neutral12 = 2131100302;
    public static final int m3_ref_palette_neutral17 = 2131100303;
    public static final int m3_ref_palette_neutral20 = 2131100304;
    public static final int m3_ref_palette_neutral22 = 2131100305;
    public static final int m3_ref_palette_neutral24 = 2131100306;
    public static final int m3_ref_palette_neutral30 = 2131100307;
    public static final int m3_ref_palette_neutral4 = 2131100308;
    public static final int m3_ref_palette_neutral40 = 2131100309;
    public static final int m3_ref_palette_neutral50 = 2131100310;
    public static final int m3_ref_palette_neutral6 = 2131100311;
    public static final int m3_ref_palette_neutral60 = 2131100312;
    public static final int m3_ref_palette_neutral70 = 2131100313;
    public static final int m3_ref_palette_neutral80 = 2131100314;
    public static final int m3_ref_palette_neutral87 = 2131100315;
    public static final int m3_ref_palette_neutral90 = 2131100316;
    public static final int m3_ref_palette_neutral92 = 2131100317;
    public static final int m3_ref_palette_neutral94 = 2131100318;
    public static final int m3_ref_palette_neutral95 = 2131100319;
    public static final int m3_ref_palette_neutral96 = 2131100320;
    public static final int m3_ref_palette_neutral98 = 2131100321;
    public static final int m3_ref_palette_neutral99 = 2131100322;
    /**
     * The non-dynamic neutral_variant set carries thirteen tones, 2131100323 to 2131100335, where
     * the dynamic neutral_variant set carries twenty-four, so the two sets do not line up one to
     * one by a fixed offset.
     */
    public static final int m3_ref_palette_neutral_variant0 = 2131100323;
    public static final int m3_ref_palette_neutral_variant10 = 2131100324;
    public static final int m3_ref_palette_neutral_variant100 = 2131100325;
    public static final int m3_ref_palette_neutral_variant20 = 2131100326;
    public static final int m3_ref_palette_neutral_variant30 = 2131100327;
    public static final int m3_ref_palette_neutral_variant40 = 2131100328;
    public static final int m3_ref_palette_neutral_variant50 = 2131100329;
    public static final int m3_ref_palette_neutral_variant60 = 2131100330;
    public static final int m3_ref_palette_neutral_variant70 = 2131100331;
    public static final int m3_ref_palette_neutral_variant80 = 2131100332;
    public static final int m3_ref_palette_neutral_variant90 = 2131100333;
    public static final int m3_ref_palette_neutral_variant95 = 2131100334;
    public static final int m3_ref_palette_neutral_variant99 = 2131100335;
    /**
     * The non-dynamic primary, secondary and tertiary sets have thirteen tones each and cover
     * 2131100336 to 2131100374, again with matching tones 13 apart.
     */
    public static final int m3_ref_palette_primary0 = 2131100336;
    public static final int m3_ref_palette_primary10 = 2131100337;
    public static final int m3_ref_palette_primary100 = 2131100338;
    public static final int m3_ref_palette_primary20 = 2131100339;
    public static final int m3_ref_palette_primary30 = 2131100340;
    public static final int m3_ref_palette_primary40 = 2131100341;
    public static final int m3_ref_palette_primary50 = 2131100342;
    public static final int m3_ref_palette_primary60 = 2131100343;
    public static final int m3_ref_palette_primary70 = 2131100344;
    public static final int m3_ref_palette_primary80 = 2131100345;
    public static final int m3_ref_palette_primary90 = 2131100346;
    public static final int m3_ref_palette_primary95 = 2131100347;
    public static final int m3_ref_palette_primary99 = 2131100348;
    public static final int m3_ref_palette_secondary0 = 2131100349;
    public static final int m3_ref_palette_secondary10 = 2131100350;
    public static final int m3_ref_palette_secondary100 = 2131100351;
    public static final int m3_ref_palette_secondary20 = 2131100352;
    public static final int m3_ref_palette_secondary30 = 2131100353;
    public static final int m3_ref_palette_secondary40 = 2131100354;
    public static final int m3_ref_palette_secondary50 = 2131100355;
    public static final int m3_ref_palette_secondary60 = 2131100356;
    public static final int m3_ref_palette_secondary70 = 2131100357;
    public static final int m3_ref_palette_secondary80 = 2131100358;
    public static final int m3_ref_palette_secondary90 = 2131100359;
    public static final int m3_ref_palette_secondary95 = 2131100360;
    public static final int m3_ref_palette_secondary99 = 2131100361;
    public static final int m3_ref_palette_tertiary0 = 2131100362;
    public static final int m3_ref_palette_tertiary10 = 2131100363;
    public static final int m3_ref_palette_tertiary100 = 2131100364;
    public static final int m3_ref_palette_tertiary20 = 2131100365;
    public static final int m3_ref_palette_tertiary30 = 2131100366;
    public static final int m3_ref_palette_tertiary40 = 2131100367;
    public static final int m3_ref_palette_tertiary50 = 2131100368;
    public static final int m3_ref_palette_tertiary60 = 2131100369;
    public static final int m3_ref_palette_tertiary70 = 2131100370;
    public static final int m3_ref_palette_tertiary80 = 2131100371;
    public static final int m3_ref_palette_tertiary90 = 2131100372;
    public static final int m3_ref_palette_tertiary95 = 2131100373;
    public static final int m3_ref_palette_tertiary99 = 2131100374;
    /**
     * m3_ref_palette_white at 2131100375 ends the palette fields; the selection, slider and switch
     * fields after it take 2131100376 to 2131100386.
     */
    public static final int m3_ref_palette_white = 2131100375;
    public static final int m3_selection_control_ripple_color_selector = 2131100376;
    public static final int m3_simple_item_ripple_color = 2131100377;
    public static final int m3_slider_active_track_color = 2131100378;
    public static final int m3_slider_active_track_color_legacy = 2131100379;
    public static final int m3_slider_halo_color_legacy = 2131100380;
    public static final int m3_slider_inactive_track_color = 2131100381;
    public static final int m3_slider_inactive_track_color_legacy = 2131100382;
    public static final int m3_slider_thumb_color = 2131100383;
    public static final int m3_slider_thumb_color_legacy = 2131100384;
    public static final int m3_switch_thumb_tint = 2131100385;
    public static final int m3_switch_track_tint = 2131100386;
    /**
     * The m3_sys_color_ fields take 2131100387 to 2131100546, 160 declarations: four sets of
     * thirty-four (dark, dynamic dark, dynamic light, light) and two sets of twelve fixed colors.
     * This dark set covers 2131100387 to 2131100420.
     */
    public static final int m3_sys_color_dark_background = 2131100387;
    public static final int m3_sys_color_dark_error = 2131100388;
    public static final int m3_sys_color_dark_error_container = 2131100389;
    public static final int m3_sys_color_dark_inverse_on_surface = 2131100390;
    public static final int m3_sys_color_dark_inverse_primary = 2131100391;
    public static final int m3_sys_color_dark_inverse_surface = 2131100392;
    public static final int m3_sys_color_dark_on_background = 2131100393;
    public static final int m3_sys_color_dark_on_error = 2131100394;
    public static final int m3_sys_color_dark_on_error_container = 2131100395;
    public static final int m3_sys_color_dark_on_primary = 2131100396;
    public static final int m3_sys_color_dark_on_primary_container = 2131100397;
    public static final int m3_sys_color_dark_on_secondary = 2131100398;
    public static final int m3_sys_color_dark_on_secondary_container = 2131100399;
    public static final int m3_sys_color_dark_on_surface = 2131100400;
    public static final int m3_sys_color_dark_on_surface_variant = 2131100401;
    public static final int m3_sys_color_dark_on_tertiary = 2131100402;
    public static final int m3_sys_color_dark_on_tertiary_container = 2131100403;
    public static final int m3_sys_color_dark_outline = 2131100404;
    public static final int m3_sys_color_dark_outline_variant = 2131100405;
    public static final int m3_sys_color_dark_primary = 2131100406;
    public static final int m3_sys_color_dark_primary_container = 2131100407;
    public static final int m3_sys_color_dark_secondary = 2131100408;
    public static final int m3_sys_color_dark_secondary_container = 2131100409;
    public static final int m3_sys_color_dark_surface = 2131100410;
    public static final int m3_sys_color_dark_surface_bright = 2131100411;
    public static final int m3_sys_color_dark_surface_container = 2131100412;
    public static final int m3_sys_color_dark_surface_container_high = 2131100413;
    public static final int m3_sys_color_dark_surface_container_highest = 2131100414;
    public static final int m3_sys_color_dark_surface_container_low = 2131100415;
    public static final int m3_sys_color_dark_surface_container_lowest = 2131100416;
    public static final int m3_sys_color_dark_surface_dim = 2131100417;
    public static final int m3_sys_color_dark_surface_variant = 2131100418;
    public static final int m3_sys_color_dark_tertiary = 2131100419;
    public static final int m3_sys_color_dark_tertiary_container = 2131100420;
    /**
     * The dynamic dark set, 2131100421 to 2131100454, uses the same thirty-four suffixes in the
     * same order as the dark set, so each value is its dark counterpart plus 34:
     * m3_sys_color_dark_primary is 2131100406 and m3_sys_color_dynamic_dark_primary is 2131100440.
     */
    public static final int m3_sys_color_dynamic_dark_background = 2131100421;
    public static final int m3_sys_color_dynamic_dark_error = 2131100422;
    public static final int m3_sys_color_dynamic_dark_error_container = 2131100423;
    public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 2131100424;
    public static final int m3_sys_color_dynamic_dark_inverse_primary = 2131100425;
    public static final int m3_sys_color_dynamic_dark_inverse_surface = 2131100426;
    public static final int m3_sys_color_dynamic_dark_on_background = 2131100427;
    public static final int m3_sys_color_dynamic_dark_on_error = 2131100428;
    public static final int m3_sys_color_dynamic_dark_on_error_container = 2131100429;
    public static final int m3_sys_color_dynamic_dark_on_primary = 2131100430;
    public static final int m3_sys_color_dynamic_dark_on_primary_container = 2131100431;
    public static final int m3_sys_color_dynamic_dark_on_secondary = 2131100432;
    public static final int m3_sys_color_dynamic_dark_on_secondary_container = 2131100433;
    public static final int m3_sys_color_dynamic_dark_on_surface = 2131100434;
    public static final int m3_sys_color_dynamic_dark_on_surface_variant = 2131100435;
    public static final int m3_sys_color_dynamic_dark_on_tertiary = 2131100436;
    public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 2131100437;
    public static final int m3_sys_color_dynamic_dark_outline = 2131100438;
    public static final int m3_sys_color_dynamic_dark_outline_variant = 2131100439;
    public static final int m3_sys_color_dynamic_dark_primary = 2131100440;
    public static final int m3_sys_color_dynamic_dark_primary_container = 2131100441;
    public static final int m3_sys_color_dynamic_dark_secondary = 2131100442;
    public static final int m3_sys_color_dynamic_dark_secondary_container = 2131100443;
    public static final int m3_sys_color_dynamic_dark_surface = 2131100444;
    public static final int m3_sys_color_dynamic_dark_surface_bright = 2131100445;
    public static final int m3_sys_color_dynamic_dark_surface_container = 2131100446;
    public static final int m3_sys_color_dynamic_dark_surface_container_high = 2131100447;
    public static final int m3_sys_color_dynamic_dark_surface_container_highest = 2131100448;
    public static final int m3_sys_color_dynamic_dark_surface_container_low = 2131100449;
    public static final int m3_sys_color_dynamic_dark_surface_container_lowest = 2131100450;
    public static final int m3_sys_color_dynamic_dark_surface_dim = 2131100451;
    public static final int m3_sys_color_dynamic_dark_surface_variant = 2131100452;
    public static final int m3_sys_color_dynamic_dark_tertiary = 2131100453;
    public static final int m3_sys_color_dynamic_dark_tertiary_container = 2131100454;
    /**
     * The dynamic light set covers 2131100455 to 2131100488, again thirty-four suffixes in the
     * same order as the two dark sets above it.
     */
    public static final int m3_sys_color_dynamic_light_background = 2131100455;
    public static final int m3_sys_color_dynamic_light_error = 2131100456;
    public static final int m3_sys_color_dynamic_light_error_container = 2131100457;
    public static final int m3_sys_color_dynamic_light_inverse_on_surface = 2131100458;
    public static final int m3_sys_color_dynamic_light_inverse_primary = 2131100459;
    public static final int m3_sys_color_dynamic_light_inverse_surface = 2131100460;
    public static final int m3_sys_color_dynamic_light_on_background = 2131100461;
    public static final int m3_sys_color_dynamic_light_on_error = 2131100462;
    public static final int m3_sys_color_dynamic_light_on_error_container = 2131100463;
    public static final int m3_sys_color_dynamic_light_on_primary = 2131100464;
    public static final int m3_sys_color_dynamic_light_on_primary_container = 2131100465;
    public static final int m3_sys_color_dynamic_light_on_secondary = 2131100466;
    public static final int m3_sys_color_dynamic_light_on_secondary_container = 2131100467;
    public static final int m3_sys_color_dynamic_light_on_surface = 2131100468;
    public static final int m3_sys_color_dynamic_light_on_surface_variant = 2131100469;
    public static final int m3_sys_color_dynamic_light_on_tertiary = 2131100470;
    public static final int m3_sys_color_dynamic_light_on_tertiary_container = 2131100471;
    public static final int m3_sys_color_dynamic_light_outline = 2131100472;
    public static final int m3_sys_color_dynamic_light_outline_variant = 2131100473;
    public static final int m3_sys_color_dynamic_light_primary = 2131100474;
    public static final int m3_sys_color_dynamic_light_primary_container = 2131100475;
    public static final int m3_sys_color_dynamic_light_secondary = 2131100476;
    public static final int m3_sys_color_dynamic_light_secondary_container = 2131100477;
    public static final int m3_sys_color_dynamic_light_surface = 2131100478;
    public static final int m3_sys_color_dynamic_light_surface_bright = 2131100479;
    public static final int m3_sys_color_dynamic_light_surface_container = 2131100480;
    public static final int m3_sys_color_dynamic_light_surface_container_high = 2131100481;
    public static final int m3_sys_color_dynamic_light_surface_container_highest = 2131100482;
    public static final int m3_sys_color_dynamic_light_surface_container_low = 2131100483;
    public static final int m3_sys_color_dynamic_light_surface_container_lowest = 2131100484;
    public static final int m3_sys_color_dynamic_light_surface_dim = 2131100485;
    public static final int m3_sys_color_dynamic_light_surface_variant = 2131100486;
    public static final int m3_sys_color_dynamic_light_tertiary = 2131100487;
    public static final int m3_sys_color_dynamic_light_tertiary_container = 2131100488;
    /**
     * The twelve dynamic fixed fields take 2131100489 to 2131100500. They separate the dynamic
     * light set from the light set, so the light set is not 34 above the dynamic light set: the
     * two primary fields are 2131100474 and 2131100520, 46 apart.
     */
    public static final int m3_sys_color_dynamic_on_primary_fixed = 2131100489;
    public static final int m3_sys_color_dynamic_on_primary_fixed_variant = 2131100490;
    public static final int m3_sys_color_dynamic_on_secondary_fixed = 2131100491;
    public static final int m3_sys_color_dynamic_on_secondary_fixed_variant = 2131100492;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed = 2131100493;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed_variant = 2131100494;
    public static final int m3_sys_color_dynamic_primary_fixed = 2131100495;
    public static final int m3_sys_color_dynamic_primary_fixed_dim = 2131100496;
    public static final int m3_sys_color_dynamic_secondary_fixed = 2131100497;
    public static final int m3_sys_color_dynamic_secondary_fixed_dim = 2131100498;
    public static final int m3_sys_color_dynamic_tertiary_fixed = 2131100499;
    public static final int m3_sys_color_dynamic_tertiary_fixed_dim = 2131100500;
    /**
     * The light set takes 2131100501 to 2131100534, thirty-four fields with the same suffixes as
     * the dark sets.
     */
    public static final int m3_sys_color_light_background = 2131100501;
    public static final int m3_sys_color_light_error = 2131100502;
    public static final int m3_sys_color_light_error_container = 2131100503;
    public static final int m3_sys_color_light_inverse_on_surface = 2131100504;
    public static final int m3_sys_color_light_inverse_primary = 2131100505;
    public static final int m3_sys_color_light_inverse_surface = 2131100506;
    public static final int m3_sys_color_light_on_background = 2131100507;
    public static final int m3_sys_color_light_on_error = 2131100508;
    public static final int m3_sys_color_light_on_error_container = 2131100509;
    public static final int m3_sys_color_light_on_primary = 2131100510;
    public static final int m3_sys_color_light_on_primary_container = 2131100511;
    public static final int m3_sys_color_light_on_secondary = 2131100512;
    public static final int m3_sys_color_light_on_secondary_container = 2131100513;
    public static final int m3_sys_color_light_on_surface = 2131100514;
    public static final int m3_sys_color_light_on_surface_variant = 2131100515;
    public static final int m3_sys_color_light_on_tertiary = 2131100516;
    public static final int m3_sys_color_light_on_tertiary_container = 2131100517;
    public static final int m3_sys_color_light_outline = 2131100518;
    public static final int m3_sys_color_light_outline_variant = 2131100519;
    public static final int m3_sys_color_light_primary = 2131100520;
    public static final int m3_sys_color_light_primary_container = 2131100521;
    public static final int m3_sys_color_light_secondary = 2131100522;
    public static final int m3_sys_color_light_secondary_container = 2131100523;
    public static final int m3_sys_color_light_surface = 2131100524;
    public static final int m3_sys_color_light_surface_bright = 2131100525;
    public static final int m3_sys_color_light_surface_container = 2131100526;
    public static final int m3_sys_color_light_surface_container_high = 2131100527;
    public static final int m3_sys_color_light_surface_container_highest = 2131100528;
    public static final int m3_sys_color_light_surface_container_low = 2131100529;
    public static final int m3_sys_color_light_surface_container_lowest = 2131100530;
    public static final int m3_sys_color_light_surface_dim = 2131100531;
    public static final int m3_sys_color_light_surface_variant = 2131100532;
    public static final int m3_sys_color_light_tertiary = 2131100533;
    public static final int m3_sys_color_light_tertiary_container = 2131100534;
    /**
     * The twelve non-dynamic fixed fields take 2131100535 to 2131100546 and match the dynamic
     * fixed fields name for name, 46 apart: m3_sys_color_dynamic_primary_fixed is 2131100495 and
     * m3_sys_color_primary_fixed is 2131100541.
     */
    public static final int m3_sys_color_on_primary_fixed = 2131100535;
    public static final int m3_sys_color_on_primary_fixed_variant = 2131100536;
    public static final int m3_sys_color_on_secondary_fixed = 2131100537;
    public static final int m3_sys_color_on_secondary_fixed_variant = 2131100538;
    public static final int m3_sys_color_on_tertiary_fixed = 2131100539;
    public static final int m3_sys_color_on_tertiary_fixed_variant = 2131100540;
    public static final int m3_sys_color_primary_fixed = 2131100541;
    public static final int m3_sys_color_primary_fixed_dim = 2131100542;
    public static final int m3_sys_color_secondary_fixed = 2131100543;
    public static final int m3_sys_color_secondary_fixed_dim = 2131100544;
    public static final int m3_sys_color_tertiary_fixed = 2131100545;
    public static final int m3_sys_color_tertiary_fixed_dim = 2131100546;
    /**
     * The remaining m3_ fields, from the tabs through the tonal button, take 2131100547 to
     * 2131100571; m3_tonal_button_ripple_color_selector at 2131100571 is the last m3_ value.
     */
    public static final int m3_tabs_icon_color = 2131100547;
    public static final int m3_tabs_icon_color_secondary = 2131100548;
    public static final int m3_tabs_ripple_color = 2131100549;
    public static final int m3_tabs_ripple_color_secondary = 2131100550;
    public static final int m3_tabs_text_color = 2131100551;
    public static final int m3_tabs_text_color_secondary = 2131100552;
    public static final int m3_text_button_background_color_selector = 2131100553;
    public static final int m3_text_button_foreground_color_selector = 2131100554;
    public static final int m3_text_button_ripple_color_selector = 2131100555;
    public static final int m3_textfield_filled_background_color = 2131100556;
    public static final int m3_textfield_indicator_text_color = 2131100557;
    public static final int m3_textfield_input_text_color = 2131100558;
    public static final int m3_textfield_label_color = 2131100559;
    public static final int m3_textfield_stroke_color = 2131100560;
    public static final int m3_timepicker_button_background_color = 2131100561;
    public static final int m3_timepicker_button_ripple_color = 2131100562;
    public static final int m3_timepicker_button_text_color = 2131100563;
    public static final int m3_timepicker_clock_text_color = 2131100564;
    public static final int m3_timepicker_display_background_color = 2131100565;
    public static final int m3_timepicker_display_ripple_color = 2131100566;
    public static final int m3_timepicker_display_text_color = 2131100567;
    public static final int m3_timepicker_secondary_text_button_ripple_color = 2131100568;
    public static final int m3_timepicker_secondary_text_button_text_color = 2131100569;
    public static final int m3_timepicker_time_input_stroke_color = 2131100570;
    public static final int m3_tonal_button_ripple_color_selector = 2131100571;
    /**
     * The material_ fields run from 2131100572 to 2131100735, 164 declarations with no hole,
     * followed by the second-widest hole in the class.
     */
    public static final int material_blue_grey_800 = 2131100572;
    public static final int material_blue_grey_900 = 2131100573;
    public static final int material_blue_grey_950 = 2131100574;
    public static final int material_cursor_color = 2131100575;
    public static final int material_deep_teal_200 = 2131100576;
    public static final int material_deep_teal_500 = 2131100577;
    public static final int material_divider_color = 2131100578;
    /**
     * Eight dynamic error fields take 2131100579 to 2131100586, the four dark ones first and then
     * the four light ones, each in the same suffix order.
     */
    public static final int material_dynamic_color_dark_error = 2131100579;
    public static final int material_dynamic_color_dark_error_container = 2131100580;
    public static final int material_dynamic_color_dark_on_error = 2131100581;
    public static final int material_dynamic_color_dark_on_error_container = 2131100582;
    public static final int material_dynamic_color_light_error = 2131100583;
    public static final int material_dynamic_color_light_error_container = 2131100584;
    public static final int material_dynamic_color_light_on_error = 2131100585;
    public static final int material_dynamic_color_light_on_error_container = 2131100586;
    /**
     * Five material_dynamic_ tonal sets of thirteen tones each cover 2131100587 to 2131100651, in
     * the order neutral, neutral_variant, primary, secondary, tertiary, with the same text
     * ordering of tones as the m3_ palette.
     */
    public static final int material_dynamic_neutral0 = 2131100587;
    public static final int material_dynamic_neutral10 = 2131100588;
    public static final int material_dynamic_neutral100 = 2131100589;
    public static final int material_dynamic_neutral20 = 2131100590;
    public static final int material_dynamic_neutral30 = 2131100591;
    public static final int material_dynamic_neutral40 = 2131100592;
    public static final int material_dynamic_neutral50 = 2131100593;
    public static final int material_dynamic_neutral60 = 2131100594;
    public static final int material_dynamic_neutral70 = 2131100595;
    public static final int material_dynamic_neutral80 = 2131100596;
    public static final int material_dynamic_neutral90 = 2131100597;
    public static final int material_dynamic_neutral95 = 2131100598;
    public static final int material_dynamic_neutral99 = 2131100599;
    public static final int material_dynamic_neutral_variant0 = 2131100600;
    public static final int material_dynamic_neutral_variant10 = 2131100601;
    public static final int material_dynamic_neutral_variant100 = 2131100602;
    public static final int material_dynamic_neutral_variant20 = 2131100603;
    public static final int material_dynamic_neutral_variant30 = 2131100604;
    public static final int material_dynamic_neutral_variant40 = 2131100605;
    public static final int material_dynamic_neutral_variant50 = 2131100606;
    public static final int material_dynamic_neutral_variant60 = 2131100607;
    public static final int material_dynamic_neutral_variant70 = 2131100608;
    public static final int material_dynamic_neutral_variant80 = 2131100609;
    public static final int material_dynamic_neutral_variant90 = 2131100610;
    public static final int material_dynamic_neutral_variant95 = 2131100611;
    public static final int material_dynamic_neutral_variant99 = 2131100612;
    public static final int material_dynamic_primary0 = 2131100613;
    public static final int material_dynamic_primary10 = 2131100614;
    public static final int material_dynamic_primary100 = 2131100615;
    public static final int material_dynamic_primary20 = 2131100616;
    public static final int material_dynamic_primary30 = 2131100617;
    public static final int material_dynamic_primary40 = 2131100618;
    public static final int material_dynamic_primary50 = 2131100619;
    public static final int material_dynamic_primary60 = 2131100620;
    public static final int material_dynamic_primary70 = 2131100621;
    public static final int material_dynamic_primary80 = 2131100622;
    public static final int material_dynamic_primary90 = 2131100623;
    public static final int material_dynamic_primary95 = 2131100624;
    public static final int material_dynamic_primary99 = 2131100625;
    public static final int material_dynamic_secondary0 = 2131100626;
    public static final int material_dynamic_secondary10 = 2131100627;
    public static final int material_dynamic_secondary100 = 2131100628;
    public static final int material_dynamic_secondary20 = 2131100629;
    public static final int material_dynamic_secondary30 = 2131100630;
    public static final int material_dynamic_secondary40 = 2131100631;
    public static final int material_dynamic_secondary50 = 2131100632;
    public static final int material_dynamic_secondary60 = 2131100633;
    public static final int material_dynamic_secondary70 = 2131100634;
    public static final int material_dynamic_secondary80 = 2131100635;
    public static final int material_dynamic_secondary90 = 2131100636;
    public static final int material_dynamic_secondary95 = 2131100637;
    public static final int material_dynamic_secondary99 = 2131100638;
    public static final int material_dynamic_tertiary0 = 2131100639;
    public static final int material_dynamic_tertiary10 = 2131100640;
    public static final int material_dynamic_tertiary100 = 2131100641;
    public static final int material_dynamic_tertiary20 = 2131100642;
    public static final int material_dynamic_tertiary30 = 2131100643;
    public static final int material_dynamic_tertiary40 = 2131100644;
    public static final int material_dynamic_tertiary50 = 2131100645;
    public static final int material_dynamic_tertiary60 = 2131100646;
    public static final int material_dynamic_tertiary70 = 2131100647;
    public static final int material_dynamic_tertiary80 = 2131100648;
    public static final int material_dynamic_tertiary90 = 2131100649;
    public static final int material_dynamic_tertiary95 = 2131100650;
    public static final int material_dynamic_tertiary99 = 2131100651;
    /**
     * The seven grey fields take 2131100652 to 2131100658 in text order of their suffix, so
     * material_grey_300 (2131100653) comes before material_grey_50 (2131100654).
     */
    public static final int material_grey_100 = 2131100652;
    public static final int material_grey_300 = 2131100653;
    public static final int material_grey_50 = 2131100654;
    public static final int material_grey_600 = 2131100655;
    public static final int material_grey_800 = 2131100656;
    public static final int material_grey_850 = 2131100657;
    public static final int material_grey_900 = 2131100658;
    /**
     * The four harmonized fields take 2131100659 to 2131100662, and the ten on_ emphasis fields
     * after them take 2131100663 to 2131100672.
     */
    public static final int material_harmonized_color_error = 2131100659;
    public static final int material_harmonized_color_error_container = 2131100660;
    public static final int material_harmonized_color_on_error = 2131100661;
    public static final int material_harmonized_color_on_error_container = 2131100662;
    public static final int material_on_background_disabled = 2131100663;
    public static final int material_on_background_emphasis_high_type = 2131100664;
    public static final int material_on_background_emphasis_medium = 2131100665;
    public static final int material_on_primary_disabled = 2131100666;
    public static final int material_on_primary_emphasis_high_type = 2131100667;
    public static final int material_on_primary_emphasis_medium = 2131100668;
    public static final int material_on_surface_disabled = 2131100669;
    public static final int material_on_surface_emphasis_high_type = 2131100670;
    public static final int material_on_surface_emphasis_medium = 2131100671;
    public static final int material_on_surface_stroke = 2131100672;
    /**
     * The fifty-two material_personalized fields take 2131100673 to 2131100724. Two of them have a
     * double underscore in their names; those names are used exactly as declared and are distinct
     * identifiers from any similar single-underscore spelling.
     */
    public static final int material_personalized__highlighted_text = 2131100673;
    public static final int material_personalized__highlighted_text_inverse = 2131100674;
    public static final int material_personalized_color_background = 2131100675;
    public static final int material_personalized_color_control_activated = 2131100676;
    public static final int material_personalized_color_control_highlight = 2131100677;
    public static final int material_personalized_color_control_normal = 2131100678;
    public static final int material_personalized_color_error = 2131100679;
    public static final int material_personalized_color_error_container = 2131100680;
    public static final int material_personalized_color_on_background = 2131100681;
    public static final int material_personalized_color_on_error = 2131100682;
    public static final int material_personalized_color_on_error_container = 2131100683;
    public static final int material_personalized_color_on_primary = 2131100684;
    public static final int material_personalized_color_on_primary_container = 2131100685;
    public static final int material_personalized_color_on_secondary = 2131100686;
    public static final int material_personalized_color_on_secondary_container = 2131100687;
    public static final int material_personalized_color_on_surface = 2131100688;
    public static final int material_personalized_color_on_surface_inverse = 2131100689;
    public static final int material_personalized_color_on_surface_variant = 2131100690;
    public static final int material_personalized_color_on_tertiary = 2131100691;
    public static final int material_personalized_color_on_tertiary_container = 2131100692;
    public static final int material_personalized_color_outline = 2131100693;
    public static final int material_personalized_color_outline_variant = 2131100694;
    public static final int material_personalized_color_primary = 2131100695;
    public static final int material_personalized_color_primary_container = 2131100696;
    public static final int material_personalized_color_primary_inverse = 2131100697;
    public static final int material_personalized_color_primary_text = 2131100698;
    public static final int material_personalized_color_primary_text_inverse = 2131100699;
    public static final int material_personalized_color_secondary = 2131100700;
    public static final int material_personalized_color_secondary_container = 2131100701;
    public static final int material_personalized_color_secondary_text = 2131100702;
    public static final int material_personalized_color_secondary_text_inverse = 2131100703;
    public static final int material_personalized_color_surface = 2131100704;
    public static final int material_personalized_color_surface_bright = 2131100705;
    public static final int material_personalized_color_surface_container = 2131100706;
    public static final int material_personalized_color_surface_container_high = 2131100707;
    public static final int material_personalized_color_surface_container_highest = 2131100708;
    public static final int material_personalized_color_surface_container_low = 2131100709;
    public static final int material_personalized_color_surface_container_lowest = 2131100710;
    public static final int material_personalized_color_surface_dim = 2131100711;
    public static final int material_personalized_color_surface_inverse = 2131100712;
    public static final int material_personalized_color_surface_variant = 2131100713;
    public static final int material_personalized_color_tertiary = 2131100714;
    public static final int material_personalized_color_tertiary_container = 2131100715;
    public static final int material_personalized_color_text_hint_foreground_inverse = 2131100716;
    public static final int material_personalized_color_text_primary_inverse = 2131100717;
    public static final int material_personalized_color_text_primary_inverse_disable_only = 2131100718;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse = 2131100719;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse_disabled = 2131100720;
    public static final int material_personalized_hint_foreground = 2131100721;
    public static final int material_personalized_hint_foreground_inverse = 2131100722;
    public static final int material_personalized_primary_inverse_text_disable_only = 2131100723;
    public static final int material_personalized_primary_text_disable_only = 2131100724;
    /**
     * The six slider fields take 2131100725 to 2131100730, and the five timepicker fields below
     * them take 2131100731 to 2131100735.
     */
    public static final int material_slider_active_tick_marks_color = 2131100725;
    public static final int material_slider_active_track_color = 2131100726;
    public static final int material_slider_halo_color = 2131100727;
    public static final int material_slider_inactive_tick_marks_color = 2131100728;
    public static final int material_slider_inactive_track_color = 2131100729;
    public static final int material_slider_thumb_color = 2131100730;
    public static final int material_timepicker_button_background = 2131100731;
    public static final int material_timepicker_button_stroke = 2131100732;
    public static final int material_timepicker_clock_text_color = 2131100733;
    public static final int material_timepicker_clockface = 2131100734;
    /**
     * Last material_ field at 2131100735. The next declaration is 2131100755, so the nineteen
     * numbers 2131100736 to 2131100754 have no field here.
     */
    public static final int material_timepicker_modebutton_tint = 2131100735;
    /**
     * The mtrl_ fields run from 2131100755 to 2131100809, fifty-five declarations with no hole,
     * all initialized in place.
     */
    public static final int mtrl_btn_bg_color_selector = 2131100755;
    public static final int mtrl_btn_ripple_color = 2131100756;
    public static final int mtrl_btn_stroke_color_selector = 2131100757;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100758;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100759;
    public static final int mtrl_btn_text_color_disabled = 2131100760;
    public static final int mtrl_btn_text_color_selector = 2131100761;
    public static final int mtrl_btn_transparent_bg_color = 2131100762;
    public static final int mtrl_calendar_item_stroke_color = 2131100763;
    public static final int mtrl_calendar_selected_range = 2131100764;
    public static final int mtrl_card_view_foreground = 2131100765;
    public static final int mtrl_card_view_ripple = 2131100766;
    public static final int mtrl_chip_background_color = 2131100767;
    public static final int mtrl_chip_close_icon_tint = 2131100768;
    public static final int mtrl_chip_surface_color = 2131100769;
    public static final int mtrl_chip_text_color = 2131100770;
    public static final int mtrl_choice_chip_background_color = 2131100771;
    public static final int mtrl_choice_chip_ripple_color = 2131100772;
    public static final int mtrl_choice_chip_text_color = 2131100773;
    public static final int mtrl_error = 2131100774;
    public static final int mtrl_fab_bg_color_selector = 2131100775;
    public static final int mtrl_fab_icon_text_color_selector = 2131100776;
    public static final int mtrl_fab_ripple_color = 2131100777;
    public static final int mtrl_filled_background_color = 2131100778;
    public static final int mtrl_filled_icon_tint = 2131100779;
    public static final int mtrl_filled_stroke_color = 2131100780;
    public static final int mtrl_indicator_text_color = 2131100781;
    public static final int mtrl_navigation_bar_colored_item_tint = 2131100782;
    public static final int mtrl_navigation_bar_colored_ripple_color = 2131100783;
    public static final int mtrl_navigation_bar_item_tint = 2131100784;
    public static final int mtrl_navigation_bar_ripple_color = 2131100785;
    public static final int mtrl_navigation_item_background_color = 2131100786;
    public static final int mtrl_navigation_item_icon_tint = 2131100787;
    public static final int mtrl_navigation_item_text_color = 2131100788;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100789;
    public static final int mtrl_on_surface_ripple_color = 2131100790;
    public static final int mtrl_outlined_icon_tint = 2131100791;
    public static final int mtrl_outlined_stroke_color = 2131100792;
    public static final int mtrl_popupmenu_overlay_color = 2131100793;
    public static final int mtrl_scrim_color = 2131100794;
    public static final int mtrl_switch_thumb_icon_tint = 2131100795;
    public static final int mtrl_switch_thumb_tint = 2131100796;
    public static final int mtrl_switch_track_decoration_tint = 2131100797;
    public static final int mtrl_switch_track_tint = 2131100798;
    public static final int mtrl_tabs_colored_ripple_color = 2131100799;
    public static final int mtrl_tabs_icon_color_selector = 2131100800;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100801;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100802;
    public static final int mtrl_tabs_ripple_color = 2131100803;
    public static final int mtrl_text_btn_text_color_selector = 2131100804;
    public static final int mtrl_textinput_default_box_stroke_color = 2131100805;
    public static final int mtrl_textinput_disabled_color = 2131100806;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100807;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100808;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100809;
    /**
     * nav_bar holds 2131100810. The next field is 2131100834, leaving 2131100811 to 2131100833,
     * twenty-three numbers, with no field; only the hole after cardview_shadow_start_color is
     * wider.
     */
    public static final int nav_bar = 2131100810;
    /**
     * The three notification fields take 2131100834 to 2131100836, directly before the group of
     * thirty-eight that follows.
     */
    public static final int notification_action_color_filter = 2131100834;
    public static final int notification_icon_bg_color = 2131100835;
    public static final int notification_material_background_media_default_color = 2131100836;
    /**
     * The thirty-eight fields from here through the one valued 2131100874 have no hole. Nine of
     * them are blank finals assigned in the static block (2131100839, 2131100845, 2131100846,
     * 2131100848, 2131100852, 2131100855, 2131100860, 2131100866 and 2131100869); the other
     * twenty-nine are constants written in place.
     */
    public static final int ntvBlue = 2131100837;
    public static final int ntvBlueBlack1 = 2131100838;
    /**
     * Blank final assigned 2131100839, between 2131100838 on the line above and 2131100840 below.
     */
    public static final int ntvBlueBlack2;
    public static final int ntvBlueBlack_Overlay_60 = 2131100840;
    public static final int ntvBlueBlack_Overlay_66 = 2131100841;
    public static final int ntvBlueBlack_Overlay_75 = 2131100842;
    public static final int ntvBlueBlack_SemiOpaque = 2131100843;
    public static final int ntvBlueBlack_Translucent = 2131100844;
    /**
     * This field and the next are consecutive blank finals, assigned 2131100845 and 2131100846,
     * while the translucent variant after them is a constant at 2131100847.
     */
    public static final int ntvDarkGrey1;
    public static final int ntvDarkGrey2;
    public static final int ntvDarkGrey2_Translucent = 2131100847;
    /**
     * Blank final assigned 2131100848, while the two fields with digit suffixes after it are
     * constants at 2131100849 and 2131100850; callers can use those two as case labels but not
     * this one.
     */
    public static final int ntvDarkerGrey;
    public static final int ntvDarkerGrey1 = 2131100849;
    public static final int ntvDarkerGrey2 = 2131100850;
    public static final int ntvExplicitBlack = 2131100851;
    /**
     * Blank final assigned 2131100852; the two variants after it are constants at 2131100853 and
     * 2131100854.
     */
    public static final int ntvGreen;
    public static final int ntvGreenPale = 2131100853;
    public static final int ntvGreen_Translucent = 2131100854;
    /**
     * Blank final assigned 2131100855, followed by a constant at 2131100856.
     */
    public static final int ntvGrey1;
    public static final int ntvGrey2 = 2131100856;
    public static final int ntvGreyWhite1 = 2131100857;
    public static final int ntvGreyWhite2 = 2131100858;
    public static final int ntvGreyWhite3 = 2131100859;
    /**
     * Blank final assigned 2131100860, followed by constants at 2131100861 to 2131100865.
     */
    public static final int ntvLightGrey1;
    public static final int ntvLightGrey2 = 2131100861;
    public static final int ntvLighterGrey = 2131100862;
    public static final int ntvLighterGrey_Translucent = 2131100863;
    public static final int ntvLightestGrey1 = 2131100864;
    public static final int ntvLightestGrey2 = 2131100865;
    /**
     * Blank final assigned 2131100866, followed by constants at 2131100867 and 2131100868.
     */
    public static final int ntvPureWhite1;
    public static final int ntvPureWhite2 = 2131100867;
    public static final int ntvPureWhite2_Translucent = 2131100868;
    /**
     * Blank final assigned 2131100869, the last of the nine in this group; the constants after it
     * continue at 2131100870 to 2131100874.
     */
    public static final int ntvRed1;
    public static final int ntvRed2 = 2131100870;
    public static final int ntvRed3 = 2131100871;
    public static final int ntvRed4 = 2131100872;
    public static final int ntvRedPale = 2131100873;
    public static final int ntvTransparency = 2131100874;
    /**
     * opensource_divider holds 2131100875. The next field is 2131100878, so 2131100876 and
     * 2131100877 have no field.
     */
    public static final int opensource_divider = 2131100875;
    public static final int preference_fallback_accent_color = 2131100878;
    /**
     * The four primary material fields take 2131100879 to 2131100882, and the four primary text
     * fields after them take 2131100883 to 2131100886.
     */
    public static final int primary_dark_material_dark = 2131100879;
    public static final int primary_dark_material_light = 2131100880;
    public static final int primary_material_dark = 2131100881;
    public static final int primary_material_light = 2131100882;
    public static final int primary_text_default_material_dark = 2131100883;
    public static final int primary_text_default_material_light = 2131100884;
    public static final int primary_text_disabled_material_dark = 2131100885;
    public static final int primary_text_disabled_material_light = 2131100886;
    /**
     * The ripple pair takes 2131100887 and 2131100888, and the four secondary text fields after it
     * take 2131100889 to 2131100892.
     */
    public static final int ripple_material_dark = 2131100887;
    public static final int ripple_material_light = 2131100888;
    public static final int secondary_text_default_material_dark = 2131100889;
    public static final int secondary_text_default_material_light = 2131100890;
    public static final int secondary_text_disabled_material_dark = 2131100891;
    public static final int secondary_text_disabled_material_light = 2131100892;
    /**
     * The three side_drawer fields take 2131100893 to 2131100895, and the six switch_thumb fields
     * after them take 2131100896 to 2131100901.
     */
    public static final int side_drawer_background_color = 2131100893;
    public static final int side_drawer_text_body_color = 2131100894;
    public static final int side_drawer_text_title_color = 2131100895;
    public static final int switch_thumb_disabled_material_dark = 2131100896;
    public static final int switch_thumb_disabled_material_light = 2131100897;
    public static final int switch_thumb_material_dark = 2131100898;
    public static final int switch_thumb_material_light = 2131100899;
    public static final int switch_thumb_normal_material_dark = 2131100900;
    public static final int switch_thumb_normal_material_light = 2131100901;
    /**
     * The tooltip pair is 2131100903 and 2131100904, so 2131100902 after the switch_thumb fields
     * has no field. translucent_background_color follows at 2131100905.
     */
    public static final int tooltip_background_dark = 2131100903;
    public static final int tooltip_background_light = 2131100904;
    public static final int translucent_background_color = 2131100905;
    /**
     * weather_tab_text is 2131100907, so 2131100906 is unheld; why_this_ad_layout_color at
     * 2131100908 on the next line is the highest value in the class.
     */
    public static final int weather_tab_text = 2131100907;
    public static final int why_this_ad_layout_color = 2131100908;

    static {
        // Runs once, when the class is initialized, and gives each of the thirty blank finals its
        // only value. The compiler rejects the class if any blank final declared above is left
        // unassigned here or is assigned twice. The assignments follow declaration order, and each
        // value is the one left open in the ascending sequence at that field's position.
        defaultTabbedViewPagerIndicatorColor = 2131099758;
        // The twenty intention_ assignments, from here to intention_transparent, cover every blank
        // final in the intention_ run, in the same order as their declarations above.
        intention_background = 2131099826;
        intention_backgroundActionBar = 2131099827;
        intention_backgroundMoMoSubheadline = 2131099850;
        intention_backgroundNtvRed = 2131099855;
        intention_greenSportDark = 2131099924;
        intention_ntvDarkRed = 2131099948;
        intention_ntvRedImagery = 2131099950;
        intention_ntvRedText = 2131099951;
        intention_stockBlue = 2131099965;
        // The six tendency assignments are consecutive, 2131099969 to 2131099974, which gives that
        // group a gapless block inside the intention_ run even though none of its values is
        // written at the declaration.
        intention_tendencyGain = 2131099969;
        intention_tendencyGainIcon = 2131099970;
        intention_tendencyLoss = 2131099971;
        intention_tendencyLossIcon = 2131099972;
        intention_tendencyStable = 2131099973;
        intention_tendencyStableIcon = 2131099974;
        intention_textHeadline = 2131100020;
        intention_textMomoSubHeadline = 2131100046;
        intention_textSubHeadline = 2131100096;
        intention_themeOrStyleAccentAttribute = 2131100126;
        intention_transparent = 2131100127;
        // The final nine assignments cover the blank finals in the group from 2131100837 to
        // 2131100874, again in declaration order from 2131100839 up.
        ntvBlueBlack2 = 2131100839;
        ntvDarkGrey1 = 2131100845;
        ntvDarkGrey2 = 2131100846;
        ntvDarkerGrey = 2131100848;
        ntvGreen = 2131100852;
        ntvGrey1 = 2131100855;
        ntvLightGrey1 = 2131100860;
        ntvPureWhite1 = 2131100866;
        // Last assignment, 2131100869. After this line all thirty blank finals hold their values
        // and the class is fully initialized.
        ntvRed1 = 2131100869;
    }
}

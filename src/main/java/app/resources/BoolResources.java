/*
 * Declares int constants under boolean-type names, ordered alphabetically with values that rise
 * and never repeat; as static final primitives they are compile-time constants, copied into each
 * class that uses them, so a changed value only takes effect once those classes are recompiled.
 */
package app.resources;

/**
 * Abstract, so it cannot be instantiated directly.
 */
public abstract class BoolResources {
	public static final int abc_action_bar_embed_tabs                               = 2131034112;
	public static final int abc_config_actionMenuItemAllCaps                        = 2131034113;
	public static final int advertising_appnext_supported                           = 2131034114;
	public static final int config_materialPreferenceIconSpaceReserved              = 2131034117;
	public static final int enable_system_alarm_service_default                     = 2131034119;
	public static final int enable_system_foreground_service_default                = 2131034120;
	public static final int enable_system_job_service_default                       = 2131034121;
	public static final int isTenInch                                               = 2131034124;
	public static final int mtrl_btn_textappearance_all_caps                        = 2131034127;
	public static final int tablet                                                  = 2131034137;
	public static final int workmanager_test_configuration                          = 2131034138;
}

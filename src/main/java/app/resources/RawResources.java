package app.resources;

/**
 * Declares int constants under raw-type names, sorted by name with rising, distinct values from
 * 2131951619 to 2131951627; 2131951625, between ibm_plex_sans_regular and ntv_breaking_news_sound,
 * has no name here.
 */
public abstract class RawResources {
	/**
	 * Abstract with only static members, so the class is a namespace that is not instantiated
	 * directly.
	 */
	public static final int firebase_common_keep                                    = 2131951619;
	public static final int firebase_crashlytics_keep                               = 2131951620;
	public static final int ibm_plex_sans_bold                                      = 2131951621;
	public static final int ibm_plex_sans_bold_italic                               = 2131951622;
	public static final int ibm_plex_sans_italic                                    = 2131951623;
	public static final int ibm_plex_sans_regular                                   = 2131951624;
	public static final int ntv_breaking_news_sound                                 = 2131951626;
	public static final int omsdk_v1                                                = 2131951627;
}

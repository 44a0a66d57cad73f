/*
 * Lists the menu item types, each tied to a lowercase string used in the configuration and in
 * links. getByName turns such a string back into a constant by comparing it, ignoring case,
 * against each constant's string in declaration order. The string often differs from the
 * constant's own name, for example START_PAGE is "startpage" and ARTICLE_CONTAINER is "article".
 */
package de.eldelio.ntv.data.config;

/**
 * Typ eines Menüeintrags (Rubrik). Der Name ist der Wert des type-Attributs in der Konfiguration
 * und der Host von ntv-Links (z.B. ntv://pushinbox).
 */
public enum MenuItemType {
    MENU("menu"),
    SECTION("section"),
    START_PAGE("startpage"),
    ARTICLE_CONTAINER("article"),
    EXTERNAL("external"),
    EXTERNAL_SPORT("externalsport"),
    AUTHOR("author"),
    SEARCH("search"),
    WEATHER("weather"),
    STOCK_TICKER("stockticker"),
    SOCCER_TICKER("soccerticker"),
    FORMULA1_TICKER("formula1ticker"),
    BOXING_TICKER("boxingticker"),
    TV_SCHEDULE("tvschedule"),
    REGIONAL_NEWS("regionalnews"),
    MY_TOPICS("mytopics"),
    DOWNLOAD("download"),
    PUSH_INBOX("pushinbox"),
    INFO("info"),
    IMPRESSUM("impressum"),
    PRIVACY_POLICY("privacypolicy"),
    TERMS_OF_USE("termsofuse"),
    PRIVACY_CENTER("privacycenter"),
    ABOUT("about"),
    D2GOHELP("d2gohelp"),
    PUSH_HELP("pushhelp"),
    FEEDBACK("feedback"),
    PUSH_SETTINGS("pushsettings"),
    SOCCER_PUSH_SETTINGS("soccerpushsettings"),
    STARTPAGE_SETTINGS("startpagesettings"),
    MYTOPICS_SETTINGS("mytopicssettings"),
    REGIONEWS_SETTINGS("regionewssettings"),
    NIGHT_MODE_SETTINGS("nightmodesettings"),
    FONT_SIZE_SETTINGS("fontsizesettings"),
    SYSTEM_CONFIGURATION_ISSUES("systemconfigurationissues"),
    NOADS("noads"),
    PURE("pure"),
    MANAGE_PURE("managepure"),
    MANAGE_NEWSLETTERS("managenewsletters"),
    RATE_APP("rateapp"),
    LOGTOOL("logtool"),
    CONFIG("config"),
    QOS_MESSAGE("qosmessage"),
    LOADING_HINT("loadinghint"),
    LOGIN("login"),
    AD("ad");

    /**
     * No two constants share a string, so getByName can match at most one.
     */
    private final String name;

    MenuItemType(final String name) {
        this.name = name;
    }

    /**
     * Returns the configuration string, not name(); for START_PAGE that is "startpage".
     */
    public String getName() {
        return name;
    }

    /**
     * Case is ignored; a null or unknown name gives null.
     */
    public static MenuItemType getByName(final String name) {
        if (name != null) {
            for (final MenuItemType type : values()) {
                // Example: "PushInbox" matches PUSH_INBOX, but "START_PAGE" matches nothing, since
                // only the strings are compared and not the constant names.
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        // Callers get null for unknown types and must handle it.
        return null;
    }
}

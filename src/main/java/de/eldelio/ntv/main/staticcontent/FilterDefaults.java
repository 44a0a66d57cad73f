/*
 * Shared isDynamic default for filter rules; it returns false without inspecting the rule.
 */
package de.eldelio.ntv.main.staticcontent;

// Standardwert für FilterRule.isDynamic()
public abstract class FilterDefaults {
    public static boolean defaultMatch(AppInfoFragment.MenuEntry.FilterRule rule) {
        return false;
    }
}

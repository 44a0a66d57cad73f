/*
 * Filter rule that shows an entry only when AuthState.pureEnabled is set; it is not dynamic, so
 * the entry uses the standard row layout.
 */
package de.eldelio.ntv.main.staticcontent;

public final class PureVisibilityFilter implements AppInfoFragment.MenuEntry.FilterRule {
    @Override
    public boolean isDynamic() {
        return FilterDefaults.defaultMatch(this);
    }

    @Override
    public final boolean matches(AppInfoFragment.AuthState state) {
        return AppInfoFragment.isPureEnabled(state);
    }
}

package de.eldelio.ntv.main.staticcontent;

public final class NotLoggedInFilter implements AppInfoFragment.MenuEntry.FilterRule {
    @Override
    public boolean isDynamic() {
        return FilterDefaults.defaultMatch(this);
    }

    @Override
    public final boolean matches(AppInfoFragment.AuthState state) {
        // Visible only while not logged in. Uses the plain row layout.
        return AppInfoFragment.isNotLoggedIn(state);
    }
}

package de.eldelio.ntv.main.staticcontent;

public final class LoggedInFilter implements AppInfoFragment.MenuEntry.FilterRule {
    @Override
    public boolean isDynamic() {
        return FilterDefaults.defaultMatch(this);
    }

    @Override
    public final boolean matches(AppInfoFragment.AuthState state) {
        // Visible only while logged in. Uses the plain row layout.
        return AppInfoFragment.isLoggedInState(state);
    }
}

package de.eldelio.ntv.main.staticcontent;

public final class ManagePureFilter implements AppInfoFragment.MenuEntry.FilterRule {
    @Override
    public boolean isDynamic() {
        return FilterDefaults.defaultMatch(this);
    }

    @Override
    public final boolean matches(AppInfoFragment.AuthState state) {
        // Visible only while billing can manage a subscription. Uses the plain row layout.
        return AppInfoFragment.isManageEnabled(state);
    }
}

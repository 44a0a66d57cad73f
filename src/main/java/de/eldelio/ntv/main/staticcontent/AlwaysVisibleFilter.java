/*
 * Default menu filter: matches every auth state and reports itself non-dynamic, so its entries use
 * the standard row layout.
 */
package de.eldelio.ntv.main.staticcontent;

public final class AlwaysVisibleFilter implements AppInfoFragment.MenuEntry.FilterRule {
    @Override
    public boolean isDynamic() {
        return FilterDefaults.defaultMatch(this);
    }

    @Override
    public final boolean matches(AppInfoFragment.AuthState state) {
        return AppInfoFragment.isVisibleToAll(state);
    }
}

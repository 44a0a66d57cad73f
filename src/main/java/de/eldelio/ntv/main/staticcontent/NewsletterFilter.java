package de.eldelio.ntv.main.staticcontent;

import de.eldelio.ntv.appframe.NtvHandsetApplication;

public final class NewsletterFilter implements AppInfoFragment.MenuEntry.FilterRule {
    private final NtvHandsetApplication app;

    public NewsletterFilter(NtvHandsetApplication app) {
        this.app = app;
    }

    @Override
    public boolean isDynamic() {
        return FilterDefaults.defaultMatch(this);
    }

    @Override
    public final boolean matches(AppInfoFragment.AuthState state) {
        // Visible only where the app offers newsletters (see isNewsletterVisible). Uses the plain
        // row layout.
        return AppInfoFragment.isNewsletterVisible(app, state);
    }
}

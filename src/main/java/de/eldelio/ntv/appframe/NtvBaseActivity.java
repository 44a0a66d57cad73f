package de.eldelio.ntv.appframe;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import de.syvovio.pur.dpv.DpvAuthAwareActivity;

/**
 * Base of the app's activities: applies the user's font size, checks the consent when the screen
 * comes up and hands permission answers to the application; the sign-in commands run on it.
 */
public abstract class NtvBaseActivity extends DpvAuthAwareActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration configuration = new Configuration();
        NtvHandsetApplication application = AppFrameAccess.from(base);
        if (application != null && application.getFontSizeManager().hasCustomFontSize()) {
            application.getFontSizeManager().applyConfiguration(configuration);
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onResume() {
        super.onResume();
        validateConsent();
    }

    /** Asks for the user's consent if it is due (see {@link ConsentManager}). */
    public void validateConsent() {
        ConsentManager.validateConsent(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppFrameAccess.from(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

/*
 * Application class for the standard, non-special edition: it enables MultiDex as soon as the base
 * context is attached and selects Google Play billing before the shared startup runs.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.support.multidex.MultiDex;

import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.billing.GooglePlayBillingService;

public class DefaultNtvApplication extends NtvHandsetApplication {

    @Override
    public boolean isSpecialEdition() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Billing.setServiceClass(GooglePlayBillingService.class);
        super.onCreate();
    }
}

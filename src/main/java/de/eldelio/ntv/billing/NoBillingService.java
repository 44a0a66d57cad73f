/*
 * A bound Android service that implements BillingService as a stub with no billing support.
 * Purchase and update do nothing, and details are always null. From onCreate until onDestroy it is
 * installed through Billing.setBillingService.
 */
package de.eldelio.ntv.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

public class NoBillingService extends Service implements BillingService {

    private final static String CLASS_NAME = NoBillingService.class.getName();
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns the same LocalBinder instance, which declares no methods of its own.
        return binder;
    }

    public boolean isBillingSupported() {
        return false;
    }

    public void purchaseAdsFreeSubscription(FragmentActivity context, Billing.SubscriptionType purchaseType) {
    }

    @Override
    public void updateSubscription() {
    }

    @Override
    public SubscriptionDetails getSubscriptionDetails(Billing.SubscriptionType type) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Billing.setBillingService(this);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so Billing stops handing out this instance before its
        // teardown runs.
        Billing.setBillingService(null);
        super.onDestroy();
    }

    public class LocalBinder extends Binder {

    }

}

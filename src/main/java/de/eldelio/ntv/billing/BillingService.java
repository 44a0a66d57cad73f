/*
 * Sets the contract for a billing backend: a support check, buying an ads-free subscription,
 * refreshing subscription state and reading its details. The nested BillingCallbackReceiver turns
 * local broadcasts into callbacks. A subclass registers itself when constructed and then gets
 * onServiceConnected, onServiceDisconnected or onPurchaseIntent, depending on which of three
 * action strings arrives.
 */
package de.eldelio.ntv.billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import broadcast.LocalBroadcasts;

import de.eldelio.ntv.appframe.NtvApplication;

import logging.Logger;

import logtag.LogTagHelper;

import resources.Strings;

public interface BillingService {

    boolean isBillingSupported();

    void purchaseAdsFreeSubscription(FragmentActivity context, Billing.SubscriptionType purchaseType);

    void updateSubscription();

    SubscriptionDetails getSubscriptionDetails(Billing.SubscriptionType type);

    /**
     * Registration happens in the constructor, so each instance starts receiving the three actions
     * as soon as it is created.
     */
    abstract class BillingCallbackReceiver extends BroadcastReceiver {
        private final static String TAG = LogTagHelper.makeTag(BillingCallbackReceiver.class);

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent, or any action other than the three checked here, is ignored without
            // effect.
            if (intent != null) {
                if ("ntv.BillingService.ServiceConnected".equals(intent.getAction())) {
                    onServiceConnected();
                } else if ("ntv.BillingService.ServiceDisconnected".equals(intent.getAction())) {
                    onServiceDisconnected();
                } else if ("ntv.BillingService.Purchase".equals(intent.getAction())) {
                    // A purchase broadcast with no extras shows an error toast, logs, and then
                    // throws. So onPurchaseIntent is never reached without a bundle. A bundle
                    // lacking the intent key still reaches it, with a null PendingIntent from
                    // getParcelable.
                    if (intent.getExtras() == null) {
                        Toast.makeText(context, NtvApplication.getCurrentApplication().getString(Strings.purchaseError), Toast.LENGTH_LONG).show();
                        Logger.error(TAG, "empty purchase request");
                        throw new IllegalArgumentException("requesting a purchase must have an item qualifier");
                    }
                    onPurchaseIntent((PendingIntent) intent.getExtras().getParcelable("ntv.PurchaseIntent"));
                }
            }
        }

        public BillingCallbackReceiver(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ntv.BillingService.Purchase");
            intentFilter.addAction("ntv.BillingService.ServiceConnected");
            intentFilter.addAction("ntv.BillingService.ServiceDisconnected");
            // Goes through LocalBroadcasts for the given context. The filter's three actions are
            // the same strings that onReceive dispatches on.
            LocalBroadcasts.getInstance(context).registerReceiver(this, intentFilter);
        }

        public abstract void onServiceConnected();

        public abstract void onServiceDisconnected();

        public abstract void onPurchaseIntent(PendingIntent pendingIntent);
    }

}

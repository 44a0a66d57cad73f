/*
 * Implements subscription billing on top of the Google Play in-app billing binder interface, as an
 * Android service that binds to the Play Store app when created and registers itself with Billing.
 * Once the connection callback stores the remote interface, purchase() obtains a buy PendingIntent
 * and hands it out by local broadcast. handlePurchaseResult() turns returned purchase JSON into a
 * PurchaseInfo, and checkPurchases() pages through owned subscriptions to do the same. Every
 * purchase path ends in processPurchase(), which adds SKU details and lets
 * Billing.updatePurchase() decide the outcome. Remote calls check billingService first because it
 * is set only after the asynchronous bind completes.
 */
package de.eldelio.ntv.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppStatus;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.events.StatusNotifier;
import de.eldelio.ntv.util.JsonUtils;
import de.eldelio.robotarms.util.NullSafe;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingService extends Service implements BillingService {
    private static final String TAG = GooglePlayBillingService.class.getName();

    private Context context = null;
    private BillingCallbackReceiver callbackReceiver = null;
    private IInAppBillingService billingService = null;
    /**
     * Returned from onBind(); the binder class declares no methods, so bound clients get nothing
     * callable through it.
     */
    private final IBinder binder = new ServiceBinder();

    public class ServiceBinder extends Binder {
    }

    /**
     * Connection to the Play Store billing service; billingService stays null until
     * onServiceConnected runs, so calls made right after onCreate() take the not-connected
     * branches.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            // Billing is notified first, then local listeners receive the ServiceConnected action.
            Billing.onServiceConnected();
            LocalBroadcastManager.getInstance(GooglePlayBillingService.this).sendBroadcast(new Intent("ntv.BillingService.ServiceConnected"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LocalBroadcastManager.getInstance(GooglePlayBillingService.this).sendBroadcast(new Intent("ntv.BillingService.ServiceDisconnected"));
        }
    };

    @Override
    public void purchase(Billing.SubscriptionType type) {
        if (billingService != null) {
            PurchaseInfo currentPurchase = Billing.getCurrentPurchase();
            if (currentPurchase == null) {

                PendingIntent purchaseIntent = createBuyIntent(type);
                if (purchaseIntent != null) {
                    broadcastPurchaseIntent(purchaseIntent);
                } else {
                    Toast.makeText(NtvApplication.getInstance().getApplicationContext(), NtvApplication.getInstance().getString(R.string.message_error_purchase), Toast.LENGTH_LONG).show();
                }
            } else if (currentPurchase.getState() == Billing.PurchaseState.PURCHASED) {
                Toast.makeText(NtvApplication.getInstance().getApplicationContext(), NtvApplication.getInstance().getString(R.string.message_error_already_subscribed), Toast.LENGTH_LONG).show();
            } else if (currentPurchase.getState() == Billing.PurchaseState.CANCELED) {
                Toast.makeText(NtvApplication.getInstance().getApplicationContext(), NtvApplication.getInstance().getString(R.string.message_error_already_canceled), Toast.LENGTH_LONG).show();
            } else if (currentPurchase.getState() == Billing.PurchaseState.REFUNDED) {
                Toast.makeText(NtvApplication.getInstance().getApplicationContext(), NtvApplication.getInstance().getString(R.string.message_error_already_refunded), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(NtvApplication.getInstance().getApplicationContext(), NtvApplication.getInstance().getString(R.string.message_error_purchase_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isBillingSupported() {
        boolean billingSupported = false;
        try {
            if (billingService != null) {
                int response = billingService.isBillingSupported(3, NtvApplication.getInstance().getPackageName(), "subs");
                if (response == 0) {
                    billingSupported = true;
                }
            }
        } catch (RemoteException ex) {
            Log.w(TAG, "billing service is currently unavailable", ex);
        }
        return billingSupported;
    }

    @Override
    public void checkPurchases() {
        if (billingService != null) {
            try {
                // query all subscriptions
                Bundle purchases = null;
                String token = null;

                do {
                    purchases = billingService.getPurchases(3,
                            NtvApplication.getInstance().getPackageName(), "subs", token);

                    for (String purchase : NullSafe.nullToEmpty(purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST"))) {
                        try {
                            JSONObject purchaseData = new JSONObject(purchase);
                            String productId = NullSafe.nullToEmpty(purchaseData.getString("productId"));
                            if (productId.startsWith("ntv.noads.subscription")) {
                                // there should be always only one subscription analyzed, because of {@code purchase(Billing.SubscriptionType)}
                                // method implementation.
                                // query details only for the processed purchase
                                processPurchase(purchaseData);
                                // Returning here skips the status notification at the end. That
                                // notification is sent only when no matching subscription was
                                // found, the service is not connected or the remote call failed.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    token = purchases.getString("INAPP_CONTINUATION_TOKEN");

                } while (token != null);

            } catch (RemoteException ex) {
                Log.e(TAG, "could not check billing, current state remains unchanged", ex);
            }
        }

        // inform client application about the current state, which can also only indicate that the user need to
        // subscribe or resubscribe.
        if (StatusNotifier.getInstance() != null) {
            StatusNotifier.getInstance().onStatusChanged(AppStatus.forApplication(NtvApplication.getInstance()));
        }
    }

    @Override
    public boolean handlePurchaseResult(Intent intent) {
        boolean purchaseSuccessful = false;
        Context context = NtvApplication.getInstance().getApplicationContext();
        if (intent != null) {
            int responseCode = intent.getIntExtra("RESPONSE_CODE", 6);
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");

            if (responseCode == 0) {
                try {
                    JSONObject response = new JSONObject(purchaseData);
                    if (processPurchase(response)) {
                        purchaseSuccessful = true;
                        // purchaseSuccessful is already true here, so a null context suppresses
                        // the toast and status update but not the returned result.
                        if (context != null) {
                            Toast.makeText(context, NtvApplication.getInstance().getString(R.string.message_adsfree_purchase), Toast.LENGTH_LONG).show();
                            if (StatusNotifier.getInstance() != null) {
                                StatusNotifier.getInstance().onStatusChanged(AppStatus.forApplication(NtvApplication.getInstance()));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!purchaseSuccessful) {
            if (context != null) {
                Toast.makeText(context, NtvApplication.getInstance().getString(R.string.message_error_purchase), Toast.LENGTH_LONG).show();
            }
        }
        return purchaseSuccessful;
    }

    /**
     * @return a {@link PendingIntent} that can be used to start the native user dialog to buy the
     * ntv noads subscription from Google Play; {@code null} otherwise ({@code billingService} was null,
     * the request was rejected or the billing service could not be reached).
     */
    private PendingIntent createBuyIntent(Billing.SubscriptionType subscription) {
        PendingIntent buyIntent = null;
        IInAppBillingService billingService = this.billingService;
        try {
            if (billingService != null) {
                // YEARLY selects the yearly SKU; every other value, including MONTHLY and null,
                // selects the monthly SKU.
                String sku = subscription == Billing.SubscriptionType.YEARLY ? "ntv.noads.subscription.yearly.2014.1" : "ntv.noads.subscription.monthly.2014.1";
                Bundle bundle = this.billingService.getBuyIntent(3,
                        NtvApplication.getInstance().getPackageName(), sku, "subs", null);
                if (bundle.getInt("RESPONSE_CODE") == 0) {
                    // The PendingIntent is taken only on response code 0; otherwise null is
                    // returned and purchase() shows the error toast.
                    buyIntent = bundle.getParcelable("BUY_INTENT");
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "failed to initialise purchase", e);
        }
        return buyIntent;
    }

    /**
     * The service does not launch the buy dialog itself. It stores the PendingIntent under
     * ntv.PurchaseIntent and sends it on the local action ntv.BillingService.Purchase for a
     * registered receiver to start.
     */
    private void broadcastPurchaseIntent(final PendingIntent purchaseIntent) {
        Bundle parameters = new Bundle();
        parameters.putParcelable("ntv.PurchaseIntent", purchaseIntent);
        Intent intent = new Intent("ntv.BillingService.Purchase");
        intent.putExtras(parameters);
        LocalBroadcastManager.getInstance(GooglePlayBillingService.this).sendBroadcast(intent);
    }

    private void bindBillingService() {
        if (billingService == null) {
            // The explicit package limits the bind to the Play Store app's billing service; the
            // null check avoids a second bind while a connection is held.
            Intent localIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            localIntent.setPackage("com.android.vending");
            this.bindService(localIntent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
    }

    private void unbindBillingService() {
        if (billingService != null) {
            // The reference is cleared before unbinding so no later call reaches the released
            // interface.
            billingService = null;
            this.unbindService(serviceConnection);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindBillingService();
        // Binding is asynchronous, so the service is registered with Billing before billingService
        // is available.
        Billing.setService(this);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse: Billing loses its reference before the remote connection is
        // released.
        Billing.setService((BillingService) null);
        unbindBillingService();
        super.onDestroy();
    }

    /**
     * Returns 0 when purchaseTime is absent or not a number.
     */
    private static long getPurchaseTime(final JSONObject response) {
        long time = 0;
        try {
            time = response.getLong("purchaseTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns null when productId is missing, because the exception skips the assignment;
     * getSubscriptionType() therefore wraps the result in nullToEmpty again.
     */
    private static String getProductId(final JSONObject response) {
        String productId = null;
        try {
            productId = NullSafe.nullToEmpty(response.getString("productId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productId;
    }

    private static Billing.SubscriptionType getSubscriptionType(final JSONObject response) {
        String productId = NullSafe.nullToEmpty(getProductId(response));
        // Matches by prefix: ntv.noads.subscription.yearly.2014.1 gives YEARLY, a monthly id gives
        // MONTHLY, and anything else gives null.
        return productId.startsWith("ntv.noads.subscription.monthly") ? Billing.SubscriptionType.MONTHLY : productId.startsWith("ntv.noads.subscription.yearly") ? Billing.SubscriptionType.YEARLY : null;
    }

    /**
     * Maps purchaseState 0, 1 and 2 to PURCHASED, CANCELED and REFUNDED; any other number or a
     * missing key gives null.
     */
    private static Billing.PurchaseState getPurchaseState(final JSONObject response) {
        try {
            final int stateId = response.getInt("purchaseState");
            if (stateId == 0) {
                return Billing.PurchaseState.PURCHASED;
            } else if (stateId == 1) {
                return Billing.PurchaseState.CANCELED;
            } else if (stateId == 2) {
                return Billing.PurchaseState.REFUNDED;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for details of the single given SKU. When the list is empty or the call fails, an empty
     * JSONObject is returned so callers still get an object to read from.
     */
    private JSONObject fetchSubscriptionDetails(String productId) {
        ArrayList<String> additionalSkuList = new ArrayList<String>(1);
        additionalSkuList.add(productId);
        Bundle parameter = new Bundle();
        parameter.putStringArrayList("ITEM_ID_LIST", additionalSkuList);
        Bundle details;
        try {
            details = this.billingService.getSkuDetails(3, NtvApplication.getInstance().getPackageName(), "subs", parameter);
            //parse details into a list of JSON objects
            for (String item : NullSafe.nullToEmpty(details.getStringArrayList("DETAILS_LIST"))) {
                // use only first value
                return new JSONObject(item);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Builds the PurchaseInfo from the purchase JSON and adds title, description and price only
     * when a product id was found, then returns what Billing.updatePurchase() reports. A
     * JSONException while reading details leaves the remaining detail fields unset but still
     * submits the purchase.
     */
    private boolean processPurchase(final JSONObject response) {
        PurchaseInfo purchaseData = new PurchaseInfo(getProductId(response), getSubscriptionType(response));
        purchaseData.setState(getPurchaseState(response));
        purchaseData.setPurchaseTime(getPurchaseTime(response));
        if (NullSafe.isNotEmpty(purchaseData.getProductId())) {
            JSONObject subscriptionDetails = fetchSubscriptionDetails(purchaseData.getProductId());
            try {
                purchaseData.setTitle(JsonUtils.getString(subscriptionDetails, "title"));
                purchaseData.setDescription(JsonUtils.getString(subscriptionDetails, "description"));
                purchaseData.setPrice(JsonUtils.getString(subscriptionDetails, "price"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Billing.updatePurchase(purchaseData);
    }

}

/*
 * Receives messages from a paired wearable and dispatches them by path. Reload and connect
 * requests, as well as peer connect and disconnect callbacks, are forwarded to WearDataSyncService
 * as start actions. Link payloads open either an article screen or a generic view on the phone.
 * Analytics payloads are recorded through an AnalyticsTracker held in one shared field, which each
 * tracking method creates on first use, so message order does not matter.
 */
package de.eldelio.ntv.wear;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.analytics.AnalyticsTracker;
import de.eldelio.ntv.main.article.ArticleActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WearDataListenerService extends WearableListenerService {
    /**
     * Stays null until the first tracked message arrives.
     */
    private AnalyticsTracker analytics;

    private void initAnalytics() {
        this.analytics = new AnalyticsTracker(getApplicationContext(), R.xml.wear_analytics);
    }

    private void trackTeaserOpen(String link) {
        if (this.analytics == null) {
            initAnalytics();
        }
        // Category "Teaser_Open_on_Phone", with the opened link as the action and an empty label.
        this.analytics.trackEvent("Teaser_Open_on_Phone", link, "");
    }

    private void trackGaEvent(JSONObject eventJson) {
        if (this.analytics == null) {
            initAnalytics();
        }
        try {
            // Expected JSON: an optional "screen" object with "screenName", plus "category",
            // "action" and "label". A missing required key throws and is caught below, after any
            // screen hit was already sent.
            if (!eventJson.isNull("screen")) {
                this.analytics.trackScreen(eventJson.getJSONObject("screen").getString("screenName"));
            }
            // A missing or JSON-null "value" selects the overload without a numeric value.
            if (!eventJson.isNull("value")) {
                this.analytics.trackEvent(eventJson.getString("category"), eventJson.getString("action"), !eventJson.getString("label").equals("") ? eventJson.getString("label") : "", Long.valueOf(eventJson.getLong("value")));
            } else {
                this.analytics.trackEvent(eventJson.getString("category"), eventJson.getString("action"), !eventJson.getString("label").equals("") ? eventJson.getString("label") : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void trackGaScreen(byte[] payload) {
        // Decoded with the platform default charset.
        String screenName = new String(payload);
        if (this.analytics == null) {
            initAnalytics();
        }
        this.analytics.trackScreen(screenName);
    }

    private void handleGaEvent(byte[] payload) {
        try {
            // Malformed JSON is logged and the message is dropped.
            trackGaEvent(new JSONObject(new String(payload)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openLink(byte[] payload) {
        String link = new String(payload);
        trackTeaserOpen(link);
        Intent intent;
        if (link.startsWith("ntv://notification.local/")) {
            Uri uri = Uri.parse(link);
            intent = new Intent(getApplicationContext(), ArticleActivity.class);
            intent.setData(Uri.parse(link));
            intent.putExtra("INTENT_DATA_BREAKING_NEWS_FLAG", true);
            intent.putExtra("INTENT_DATA_BREAKING_NEWS_ID", uri.getLastPathSegment());
        } else {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(new String(payload)));
        }
        // Required because the activity is started from a service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // Paths must match exactly; unknown paths are ignored.
        if ("/reload".equals(messageEvent.getPath())) {
            WearDataSyncService.requestReload(this);
        } else if ("/openLink".equals(messageEvent.getPath())) {
            openLink(messageEvent.getData());
        } else if ("/gaEvent".equals(messageEvent.getPath())) {
            handleGaEvent(messageEvent.getData());
        } else if ("/gaScreen".equals(messageEvent.getPath())) {
            trackGaScreen(messageEvent.getData());
        } else if ("/connected".equals(messageEvent.getPath())) {
            WearDataSyncService.notifyConnected(this);
        }
    }

    @Override
    public void onPeerConnected(Node node) {
        super.onPeerConnected(node);
        WearDataSyncService.notifyConnected(this);
    }

    @Override
    public void onPeerDisconnected(Node node) {
        super.onPeerDisconnected(node);
        WearDataSyncService.notifyDisconnected(this);
    }
}

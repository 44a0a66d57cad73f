/*
 * Handles messages and peer events from the wearable on the handset. onMessageReceived dispatches
 * on the message path: reload and connected messages are handed to WearDataSyncService, an
 * open-link message starts an activity for the link on the phone, and two analytics paths pass
 * their payload to a GoogleTracker. The tracker is created lazily on first use and kept in a field
 * for the service's lifetime. Peer connect and disconnect events also enqueue the matching
 * WearDataSyncService actions.
 */
package de.syvovio.wear;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.ExternalLinkReceiver;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.main.article.ArticleActivity;
import de.eldelio.ntv.tracking.GoogleTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class WearDataListenerService extends WearableListenerService {

    /**
     * Message paths sent by the wearable. onMessageReceived compares them with equals, so they
     * must match exactly.
     */
    private static final String GA_EVENT = "/ntv/gaEvent";

    private static final String OPEN_LINK = "/ntv/openLink";

    private static final String RELOAD_DATA = "/ntv/reload";

    /**
     * Created on first need by initGoogleTracker; each tracking method checks it for null first.
     */
    private GoogleTracker googleTracker;

    private static final String GA_SCREEN = "/ntv/gaScreen";

    private static final String CONNECTED = "/ntv/connected";

    /**
     * Expects a JSON object with category, action and label, plus optional screen and value keys.
     * A non-null screen object has its screenName tracked first. An event is then tracked, with a
     * value when value is present and not null. For example,
     * {"category":"c","action":"a","label":"","value":3} leads to trackEventWithValue("c", "a",
     * "", 3). A missing key throws JSONException, which is printed and ends the method, so a
     * screen that was already tracked stays tracked but no event is sent.
     */
    private void callGATracker(final JSONObject jsonObject) {
        if (googleTracker == null) {
            initGoogleTracker();
        }

        try {
            if (!jsonObject.isNull("screen")) {
                googleTracker.trackScreen(jsonObject.getJSONObject("screen").getString("screenName"));
            }

            if (jsonObject.isNull("value")) {
                String category = jsonObject.getString("category");
                String action = jsonObject.getString("action");
                String label = "";

                if (!jsonObject.getString("label").equals("")) {
                    label = jsonObject.getString("label");
                }

                googleTracker.trackEvent(category, action, label);
            } else {
                String category = jsonObject.getString("category");
                String action = jsonObject.getString("action");
                String label = "";

                if (!jsonObject.getString("label").equals("")) {
                    label = jsonObject.getString("label");
                }

                Long value = jsonObject.getLong("value");
                googleTracker.trackEventWithValue(category, action, label, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initGoogleTracker() {
        googleTracker = new GoogleTracker(AppFrameAccess.getAppFrame(getApplicationContext()), R.xml.wear_analytics);
    }

    private void openArticleOnPhone(byte[] linkURL) {
        Intent intent;

        String linkStr = new String(linkURL);
        trackOpenOnPhone(linkStr);

        if (linkStr.startsWith("ntv://notification.local/")) {
            Uri uri = Uri.parse(linkStr);
            intent = new Intent(getApplicationContext(), ArticleActivity.class);
            intent.setData(Uri.parse(linkStr));
            intent.putExtra("de.syvovio.INTENT_DATA_BREAKING_NEWS_FLAG", true);
            intent.putExtra("de.syvovio.INTENT_DATA_BREAKING_NEWS_ID", uri.getLastPathSegment());
        } else {
            intent = new Intent(getApplicationContext(), ExternalLinkReceiver.class);
            intent.setData(Uri.parse(new String(linkURL)));
        }
        // NEW_TASK is required because the activity is started from a service, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }


    /**
     * The payload must be a JSON object; a payload that cannot be parsed is printed and dropped
     * without tracking.
     */
    private void trackEvent(final byte[] category) {
        String catStr = new String(category);
        try {
            JSONObject jsonObject = new JSONObject(catStr);
            callGATracker(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void trackOpenOnPhone(String url) {
        if (googleTracker == null) {
            initGoogleTracker();
        }
        googleTracker.trackEvent("Teaser_Open_on_Phone", url, "");
    }

    /**
     * Unlike the event path, this payload is the raw screen name, not JSON.
     */
    private void trackScreen(final byte[] category) {
        String catStr = new String(category);
        if (googleTracker == null) {
            initGoogleTracker();
        }
        googleTracker.trackScreen(catStr);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);
    }

    /**
     * Paths not listed below are ignored.
     */
    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        if (RELOAD_DATA.equals(messageEvent.getPath())) {
            WearDataSyncService.sendReloadRequest(this);
        } else if (OPEN_LINK.equals(messageEvent.getPath())) {
            openArticleOnPhone(messageEvent.getData());
        } else if (GA_EVENT.equals(messageEvent.getPath())) {
            trackEvent(messageEvent.getData());
        } else if (GA_SCREEN.equals(messageEvent.getPath())) {
            trackScreen(messageEvent.getData());
        } else if (CONNECTED.equals(messageEvent.getPath())) {
            WearDataSyncService.sendWearableConnected(this);
        }
    }

    @Override
    public void onPeerConnected(final Node node) {
        super.onPeerConnected(node);
        // A newly connected node gets the same handling as the CONNECTED message.
        WearDataSyncService.sendWearableConnected(this);
    }

    @Override
    public void onPeerDisconnected(final Node node) {
        super.onPeerDisconnected(node);
        WearDataSyncService.sendWearableDisconnected(this);
    }
}

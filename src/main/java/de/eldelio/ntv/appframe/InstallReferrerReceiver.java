/*
 * Receives the install referrer broadcast and passes a non-empty referrer to the sustainability
 * campaign. When the referrer carries a click id, it reports that id to a postback URL taken from
 * resources. The id is cut out of the referrer in plain or URL-encoded form and placed into the
 * URL pattern. The request runs on a background task that retries failed calls with growing
 * pauses.
 */
package de.eldelio.ntv.appframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.tasks.BackgroundTask;
import de.syvovio.campaigns.SustainabilityCampaign;
import app.util2.LogUtil;
import de.eldelio.robotarms.util.NullSafe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.concurrent.Callable;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtil.getTag(InstallReferrerReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (NullSafe.isNotEmpty(referrer)) {
            Log.d(TAG, "referrer: " + referrer);
            SustainabilityCampaign.handleReferrer(referrer, context);
            trackReferrer(context, referrer);
        } else {
            Log.d(TAG, "referrer: is empty");
        }
    }

    /**
     * Does nothing when no click id is found or it is empty; otherwise the string resource is a
     * MessageFormat pattern whose {0} receives the id.
     */
    private void trackReferrer(Context context, String referrer) {
        String clickId = extractClickId(referrer);
        if (NullSafe.isNotEmpty(clickId)) {

            final String postbackURL = MessageFormat.format(context.getString(R.string.install_referrer_postback_url), clickId);
            Log.d(TAG, "postback clickId: " + clickId);

            new BackgroundTask<>(new Callable<Void>() {
                @Override
                public Void call() throws InterruptedException {
                    // sanity counts failures. Each of the first five failures allows another try
                    // after sanity times five seconds, so the waits are 5, 10, 15, 20 and 25 s.
                    // The sixth failure ends the loop, after six attempts in all.
                    int sanity = 0;
                    boolean retry = true;
                    while (retry) {
                        try {
                            URL url = new URL(postbackURL);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.connect();

                            final int resp = urlConnection.getResponseCode();
                            urlConnection.disconnect();
                            // Only HTTP 200 counts as delivered; any other status is logged and
                            // retried like an exception.
                            if (resp == HttpURLConnection.HTTP_OK) {
                                break;
                            }
                            Log.e(TAG, "Campaign tracking failed: HTTP Status Code returned:" + resp);
                            retry = (sanity++ < 5);

                        } catch (Exception e) {
                            Log.e(TAG, "Campaign tracking failed", e);
                            retry = (sanity++ < 5);
                        }
                        if (retry) {
                            // The sleep sits outside the try, so an interrupt ends the task
                            // instead of counting as a failed attempt.
                            Thread.sleep(sanity * 5 * 1000);
                        }
                    }
                    return null;
                }
            }).start();
        }
    }

    /**
     * Looks for clickid= first and falls back to clickid%3D; the value runs to the next & or to
     * the end. Example: a=1&clickid=abc&b=2 gives abc, clickid%3Dxyz gives xyz, clickid=&b=2 gives
     * an empty string, and a referrer with neither marker gives null.
     */
    private String extractClickId(String referrer) {
        String clickId = null;
        int idx = referrer.indexOf("clickid=");
        int clickIdx = idx + "clickid=".length();

        if (idx < 0) {
            idx = referrer.indexOf("clickid%3D");
            clickIdx = idx + "clickid%3D".length();
        }
        if (idx >= 0) {
            idx = referrer.indexOf('&', clickIdx);
            // indexOf returns -1 when no & follows, which is below clickIdx, so the value then
            // extends to the end of the referrer.
            if (idx < clickIdx) {
                idx = referrer.length();
            }
            clickId = referrer.substring(clickIdx, idx);
            if (NullSafe.isEmpty(clickId)) {
                Log.d(TAG, "clickId was empty");
            }
        } else {
            Log.d(TAG, "clickId not found");
        }
        return clickId;
    }
}

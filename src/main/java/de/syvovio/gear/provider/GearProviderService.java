/*
 * Serves top-news teasers to connected watch apps as an accessory-SDK agent. Broadcasts reach
 * handleIntent, which reloads teasers from TeaserRepository, downloads each teaser's image and
 * base64-encodes it, caches the list in cachedData and pushes it through every ProviderConnection
 * in the shared connectionsMap. Each connection is registered in onServiceConnectionResponse and
 * receives this service as its callback and DataStore, which it uses to request refreshes,
 * tracking, URL calls and cached data. Breaking-news pushes go to the watch as alert intents and
 * are also kept for two minutes in the static breakingNews map, which is merged ahead of the
 * regular teasers. The service stops itself after some peer-lookup results and when no connections
 * remain.
 */
package de.syvovio.gear.provider;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import compat.SdkVersion;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.tasks.ResultTask;
import de.eldelio.ntv.tracking.GoogleTracker;
import de.eldelio.ntv.util.ImageUrlFactory;
import de.eldelio.ntv.util.Utils;
import de.eldelio.ntv.accessories.TeaserRepository;
import logging.Logger;
import util.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * lädt die Teaser herunter, bereitet sie auf und stellt sie über die Samsung-Verbindung den Gear-Geräten bereit.
 */

public class GearProviderService extends SAAgent implements DataStore, ProviderConnection.ConnectionCallback {

    /**
     * Channel id assigned to every new connection in onServiceConnectionResponse.
     */
    public static final int NTV_CHANNEL_ID = 172;
    /**
     * Pending breaking-news teasers, keyed by the millisecond they were stored; every access
     * synchronizes on the map itself, because the picture task and the reload run on other
     * threads.
     */
    public static HashMap<Long, TeaserInfo> breakingNews = new HashMap<>();

    private final IBinder mBinder = new LocalBinder();

    private static final int SERVICE_CONNECTION_RESULT_OK = 0;

    private static final String TAG = GearProviderService.class.getName();
    /**
     * Two minutes (2 × 60 × 1000 = 120000 ms): a breaking-news entry older than this is dropped on
     * the next reload instead of being merged.
     */
    private static final long BREAKING_NEWS_ACTUALITY_TIME = 2 * 60 * 1000;
    /**
     * 3 × 24 × 60 × 60 × 1000 ms; isRecentlyUsed compares the last app connection against this
     * window.
     */
    private static long THREE_DAYS = 259200000;

    private boolean isLoading = false;
    private Handler handler = null;
    /**
     * Stays null until the first load that returns teasers; loadTeaserInfos never replaces it with
     * an empty list.
     */
    private List<TeaserInfo> cachedData = null;
    private GoogleTracker googleTracker;
    private ImageUrlFactory imageUrlFactory;

    private boolean startForegroundHasBeenCalled = false;

    public GearProviderService() {
        // The socket class passed here is the one the SDK instantiates for each connection, which
        // is why onServiceConnectionResponse can cast its socket to ProviderConnection.
        super(TAG, ProviderConnection.class);
    }

    /**
     * Reduces the size to its aspect ratio by the greatest common divisor: 360 by 480 gives a gcd
     * of 120, so the factory is built with width 360 and ratio 3:4.
     */
    private ImageUrlFactory buildImageFactory(int width, int height) {
        BigInteger widthInt = new BigInteger("" + width);
        BigInteger heightInt = new BigInteger("" + height);

        BigInteger gcd = heightInt.gcd(widthInt);

        int x = widthInt.intValue() / gcd.intValue();
        int y = heightInt.intValue() / gcd.intValue();

        return new ImageUrlFactory(width, x, y);
    }

    /**
     * Derives the base URL and file name from a full image URL that contains "16-9/": for
     * "a/b/16-9/x/pic.jpg" the base becomes "a/b/" and the file name "pic.jpg". Without that
     * marker the image is returned unchanged, and its base URL stays null.
     */
    private Image buildUrlFromNotifyUrl(Image image) {
        String imageurl = image.getImageUrl();
        int pos = imageurl.indexOf("16-9/");
        if (pos != -1) {
            image.setBaseUrl(image.getImageUrl().substring(0, pos));
            image.setFileName(imageurl.substring(imageurl.lastIndexOf("/") + 1, imageurl.length()));
        }
        return image;
    }

    /**
     * Prefers the factory URL, which needs a base URL; the fallback only applies when no base URL
     * can be derived.
     */
    private Bitmap downloadBitmap(Image image, ImageUrlFactory factory) {
        if (image.getBaseUrl() == null) {
            image = buildUrlFromNotifyUrl(image);
            // when the image factory is not usable, scale the image from the given url instead
            if (image.getBaseUrl() == null) {
                // extractThumbnail center-crops the full image to 320 by 320, and the recycle
                // option frees the source bitmap.
                return ThumbnailUtils.extractThumbnail(Utils.loadImageFromUrl(this, image.getImageUrl()), 320, 320, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return Utils.loadImageFromUrl(this, factory.buildUrl(image));
    }

    private void finish() {
        stopSelf();
    }

    private boolean hasConnections() {
        // connectionsMap is static and shared with ProviderConnection, so this counts the
        // connections of every instance.
        return ProviderConnection.connectionsMap.size() > 0;
    }

    private void initGoogleTracker() {
        googleTracker = new GoogleTracker(getApplicationContext(), R.xml.gear_google_analytics);
    }

    public static boolean isRecentlyUsed() {
        // True only if the app connected within the last three days; a time that was never
        // recorded reads as 0 and yields false.
        return (GearState.getInstance().getGearAppLastConnectTime() > (System.currentTimeMillis() - THREE_DAYS));
    }


    /**
     * downloads the teaser images and stores them base64 encoded in the teasers
     */
    private List<TeaserInfo> loadPictures(List<TeaserInfo> teasers, ImageUrlFactory factory) {
        Bitmap thumbnail;
        Image image;
        for (TeaserInfo teaserInfo : teasers) {
            image = teaserInfo.getImage();
            if (image != null) {
                thumbnail = downloadBitmap(image, factory);
                if (thumbnail != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 50 keeps the payload small; Base64.DEFAULT inserts line
                    // breaks into the encoded text.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    image.setImageData(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                }
            }
        }
        return teasers;
    }


    /**
     * Loads the top-news teasers, puts still-current breaking news in front of them, attaches the
     * image data, and caches the result only if it is non-empty. This does network work, so
     * callers run it on the shared executor.
     */
    private void loadTeaserInfos() {
        List<TeaserInfo> latestNews = TeaserRepository.get().getTeasers("topnews");
        Set<Long> forRemoval = new HashSet<Long>();

        synchronized (breakingNews) {
            for (Map.Entry<Long, TeaserInfo> breakingNew : breakingNews.entrySet()) {
                // Each current entry is inserted at index 0, so entries iterated later end up
                // first; HashMap iteration order is unspecified.
                if (breakingNew.getKey() + BREAKING_NEWS_ACTUALITY_TIME > System.currentTimeMillis()) {
                    latestNews.add(0, breakingNew.getValue());
                } else {
                    forRemoval.add(breakingNew.getKey());
                }
            }
            // Expired keys are collected first and removed afterwards, since removing during the
            // entry-set loop would throw ConcurrentModificationException.
            for (Long key : forRemoval) {
                breakingNews.remove(key);
            }
        }
        // The factory is built lazily once and shared with triggerBreakingNews.
        if (imageUrlFactory == null) {
            imageUrlFactory = buildImageFactory(360, 480);
        }
        loadPictures(latestNews, imageUrlFactory);
        // If the new list is empty, the previous cache is kept, so clients never receive an empty
        // list in place of old data.
        if (DateFormatter.isNotEmpty(latestNews)) {
            cachedData = latestNews;
        }
    }

    /**
     * sends the current teasers to all connected clients
     */
    private void notifyClients() {
        for (int i = 0; i < ProviderConnection.connectionsMap.size(); i++) {
            ProviderConnection connection = ProviderConnection.connectionsMap.valueAt(i);
            try {
                // getData may itself trigger a load when the cache is empty; a failure on one
                // connection is caught so the rest are still notified.
                connection.sendTeasers(getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for error type 4, the one case in which onCreate carries on to
     * findPeerAgents despite the exception; every other type makes onCreate stop the service.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == 0 || errType == 1) {
            /*
             * Your application can not use Samsung Accessory SDK. You application
             * should work smoothly without using this SDK, or you may want to
             * notify user and close your app gracefully (release resources, stop
             * Service threads, close UI threads, etc.)
             */
            return false;
        }

        if (errType == 2) {
            Logger.w(TAG, "You need to install Samsung Accessory SDK to use this application.");
            return false;
        }

        if (errType == 3) {
            Logger.w(TAG, "You need to update Samsung Accessory SDK to use this application.");
            return false;
        }
        if (errType == 4) {
            Logger.w(TAG, "We recommend that you update your Samsung Accessory SDK before using this application.");
            return true;
        }
        return false;
    }

    /**
     * Uses a minimum-priority ongoing notification on the externalconnections channel. Setting the
     * flag lets onDestroy call stopForeground only when it is needed.
     */
    private void startForeground() {

        Notification notification = new NotificationCompat.Builder(this, "externalconnections")
                .setContentTitle("Verbindung zu Samsung GEAR")
                .setSmallIcon(R.drawable.notification)
                .setOngoing(true)
                .setDefaults(0)
                .setChannelId("externalconnections")
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();

        startForeground(102, notification);

        startForegroundHasBeenCalled = true;
    }

    private synchronized void subscribe() {
        Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubricById("topnews");
        if (rubric != null) {
            TeaserRepository.get().subscribe(rubric);
        }
    }

    /**
     * Sends the pushed article to the watch as an alert-notification broadcast, with a 75 by 75
     * PNG app icon encoded without line breaks. In parallel, it loads the teaser's picture in a
     * background task and stores the teaser in breakingNews. The broadcast does not wait for that
     * task, so the picture only reaches later teaser lists. Any exception here is printed, and
     * then nothing is sent.
     */
    private void triggerBreakingNews(final Intent intent) {
        Article dataArticle = (Article) intent.getSerializableExtra("de.syvovio.INTENT_DATA_PUSH_ARTICLE");
        if (dataArticle != null) {
            try {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                icon = Bitmap.createScaledBitmap(icon, 75, 75, false);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 50, stream);
                Intent samsungIntent = new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
                samsungIntent.putExtra("NOTIFICATION_PACKAGE_NAME", getPackageName());
                samsungIntent.putExtra("NOTIFICATION_TIME", System.currentTimeMillis());
                // The full teaser JSON travels in a custom field, next to the plain headline used
                // as the main text.
                samsungIntent.putExtra("NOTIFICATION_CUSTOM_FIELD1", GearContract.toJSON(dataArticle).toString());
                samsungIntent.putExtra("NOTIFICATION_MAIN_TEXT", dataArticle.getHeadline());
                samsungIntent.putExtra("NOTIFICATION_APP_ICON", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
                samsungIntent.putExtra("NOTIFICATION_LAUNCH_TOACC_INTENT", "B7483947j4.ntv");
                List<TeaserInfo> teaserInfos = new ArrayList<>();
                teaserInfos.add(TeaserInfo.fromArticle(dataArticle));
                if (imageUrlFactory == null) {
                    imageUrlFactory = buildImageFactory(360, 480);
                }
                ResultTask<List<TeaserInfo>, Void, List<TeaserInfo>> task = new ResultTask<List<TeaserInfo>, Void, List<TeaserInfo>>(new Callable<List<TeaserInfo>>() {
                    @Override
                    public List<TeaserInfo> call() throws Exception {
                        return loadPictures(teaserInfos, imageUrlFactory);
                    }
                }) {
                    @Override
                    protected void onSuccess(List<TeaserInfo> data) {
                        synchronized (breakingNews) {
                            // The key is the completion time, so the two-minute window in
                            // loadTeaserInfos starts when the picture is ready, not when the push
                            // arrived.
                            breakingNews.put(System.currentTimeMillis(), data.get(0));
                        }
                    }
                };
                task.execute();
                stream.close();
                NtvApplication.getCurrentApplication().sendExplicitBroadcast(samsungIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private synchronized void unsubscribe() {
        Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubricById("topnews");
        if (rubric != null) {
            TeaserRepository.get().unsubscribe(rubric);
        }
    }

    /**
     * Accepts three shapes: a "screen" object sets the screen name; a non-null "value" sends an
     * event with that value; anything else sends an event without a value. A missing or empty
     * label becomes "", while a missing category or action throws JSONException, and then nothing
     * is sent.
     */
    @Override
    public void callGATracker(JSONObject data) {
        if (googleTracker == null) {
            initGoogleTracker();
        }

        try {
            if (!data.isNull("screen")) {
                JSONObject screen = data.getJSONObject("screen");

                googleTracker.setScreenName(screen.getString("screenName"));

            } else if (!data.isNull("value")) {
                String category = data.getString("category");
                String action = data.getString("action");
                String label = "";
                if (!TextUtils.isEmpty(data.optString("label"))) {
                    label = data.getString("label");
                }
                Long value = data.getLong("value");

                googleTracker.sendEvent(category, action, label, value);

            } else {
                String category = data.getString("category");
                String action = data.getString("action");
                String label = "";
                if (!TextUtils.isEmpty(data.optString("label"))) {
                    label = data.getString("label");
                }
                googleTracker.sendEvent(category, action, label);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void callURIwithActionView(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    /**
     * Sends a fire-and-forget request on the shared executor; only the response code is read, and
     * the connection is closed in finally even if that read throws.
     */
    @Override
    public void callURL(final String urlString) {
        NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        urlConnection.getResponseCode();
                    } finally {
                        urlConnection.disconnect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads on demand when the cache is empty, and can still return null or an empty list if that
     * load produced nothing.
     */
    @Override
    public List<TeaserInfo> getData() {
        if (DateFormatter.isEmpty(cachedData))
        {
            loadTeaserInfos();
        }
        return cachedData;
    }

    /**
     * Yields "/" followed by the version name, or "" when the package info cannot be read.
     */
    public String getUAVersionString() {
        String answer = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            answer = "/" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "Could not determine application version", e);
        }
        return answer;
    }

    /**
     * Ignores null intents, empty actions and unknown actions. The two repository actions run
     * their network work on the shared executor; the breaking-news action runs on the calling
     * thread.
     */
    public void handleIntent(Intent intent) {
        if (intent != null && DateFormatter.isNotEmpty(intent.getAction())) {
            Logger.d(TAG, "handleIntent(" + intent.getAction() + ")");
            switch (intent.getAction()) {
                case "de.syvovio.accessories.teaserrepository.DATA_SYNC_COMPLETED":
                    NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            loadTeaserInfos();
                            notifyClients();
                        }
                    });
                    break;
                case "de.syvovio.accessories.teaserrepository.RESUBSCRIBE":
                    // Resubscribes only if the watch app connected within the last three days, so
                    // unused installs stop syncing.
                    if (isRecentlyUsed()) {

                        NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                subscribe();
                                loadTeaserInfos();
                            }
                        });

                    }
                    break; // breaks out of the switch case
                case "de.syvovio.gear.NOTIFY_BN":
                    triggerBreakingNews(intent);
                    break;// breaks out of the switch case
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind(" + intent + ")");
        return mBinder;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // On Android O and later the service may have been started with
            // startForegroundService, so it must enter the foreground immediately.
            if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
                startForeground();
            }
            SA mAccessory = new SA();
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            if (processUnsupportedException(e) == false) {
                finish();
                return;
            }
        } catch (Exception e) {
            Logger.e(TAG, "failed to start service", e);
            e.printStackTrace();
            finish();
            return;
        }
        // Reached after success, or after an unsupported-SDK error that
        // processUnsupportedException allows.
        findPeerAgents();
    }

    @Override
    public void onDestroy() {
        if (startForegroundHasBeenCalled) {
            startForegroundHasBeenCalled = false;
            stopForeground(true);
        }
        // Detaches this service from every live connection, so none of them calls back into a
        // destroyed service.
        for (int i = 0; i < ProviderConnection.connectionsMap.size(); i++) {
            ProviderConnection providerConnection = ProviderConnection.connectionsMap.valueAt(i);
            providerConnection.removeCallback(this);
        }
        super.onDestroy();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Logger.d(TAG, "onFindPeerAgentResponse(" + peerAgent + ", " + result + ")");

        // On success the connect time is recorded, the topic subscribed and the cache filled; the
        // service still stops if no connection is open yet. Results 1793 and 1794 stop it; any
        // other result is ignored.
        if (result == 0) {
            GearState.getInstance().onGearAppConnected();
            subscribe();
            if (DateFormatter.isEmpty(cachedData)) {
                loadTeaserInfos();
            }
            if (!hasConnections()) {
                finish();
            }

        } else if (result == 1793) {
            finish();
        } else if (result == 1794) {
            finish();
        }
    }


    @Override
    protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
        Logger.d(TAG, "onServiceConnectionRequest(" + peerAgent.toString() + ", " + result + ")");

        super.onPeerAgentUpdated(peerAgent, result);
    }

    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        Logger.d(TAG, "onServiceConnectionRequest(" + peerAgents.toString() + ", " + result + ")");

        super.onPeerAgentsUpdated(peerAgents, result);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Logger.d(TAG, "onServiceConnectionRequest(" + peerAgent.toString() + ")");

        // Every incoming request is accepted without further checks.
        acceptServiceConnectionRequest(peerAgent);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onServiceConnectionResponse(SASocket socket, int result) {
        Logger.d(TAG, "onServiceConnectionRequest(" + socket + ", " + result + ")");

        // The order matters: callback, ids and data store are set before the connection is put
        // into connectionsMap, where notifyClients can reach it.
        if (result == SERVICE_CONNECTION_RESULT_OK) {
            if (socket != null) {
                ProviderConnection myConnection = (ProviderConnection) socket;
                myConnection.addCallback(this);
                // The connection id is the current time in milliseconds, and it also serves as the
                // connection's key in connectionsMap.
                long connectionId = System.currentTimeMillis();
                myConnection.setConnectionId(connectionId);
                myConnection.setChannelId(NTV_CHANNEL_ID);
                myConnection.setDataStore(this);
                Logger.d(TAG, "onServiceConnection connectionID = " + myConnection.getConnectionId());
                ProviderConnection.connectionsMap.put(myConnection.getConnectionId(), myConnection);
                GearState.getInstance().onGearAppConnected();
                // Subscribing and the immediate sync run on the executor, away from the SDK
                // callback thread.
                NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        subscribe();
                        TeaserRepository.get().requestSyncImmediate();
                    }
                });
            } else {
                Logger.w(TAG, "SASocket object is null");
            }
        } else {
            Logger.w(TAG, "onServiceConnectionResponse result error =" + result);
        }
    }

    @Override
    public void onServiceDisconnected(ProviderConnection connection, int reason) {
        connection.removeCallback(this);
        // do not finish service when some remaining connections exist
        if (ProviderConnection.connectionsMap.size() == 0) {
            finish();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand(" + intent + ")");
        // Repeated on every start, because each startForegroundService call requires it.
        if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
            startForeground();
        }
        handleIntent(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean refresh(int id, int items) {
        // Ignores both arguments and always reports true; the new teasers reach clients later,
        // through handleIntent.
        TeaserRepository.get().requestSyncImmediate();
        return true;
    }

    public class LocalBinder extends Binder {
        public GearProviderService getService() {
            // Return this instance so clients can call public methods
            return GearProviderService.this;
        }
    }
}

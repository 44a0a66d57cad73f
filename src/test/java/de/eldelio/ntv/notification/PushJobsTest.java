/*
 * Tests push messages from the app's start to the posted notification, with images decoded
 * natively as on a device. Helpers build Firebase messages and pass them straight to the app's
 * messaging service. Robolectric runs no scheduled jobs, so runPushWork takes the app's pending
 * push work out of WorkManager's database and runs it by hand. posted and waitForNotification then
 * read the notification manager's active notifications. The tests cover breaking news with and
 * without a tile, goal pushes filtered by the chosen team, channel re-registration after a new
 * token and after a reboot, and a test push sent from a long press in debug mode.
 */
package de.eldelio.ntv.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.ExternalLinkReceiver;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.broadcastreceiver.StartServiceReceiver;
import de.eldelio.ntv.main.article.ArticleActivity;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.EventType;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.push.FirebaseNewsService;

/**
 * Push messages from the app's start, as the messaging service hands them to the app, with images
 * decoded as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobsTest {

    /**
     * Runs once before the tests of this class; the articles, images and sports ticker that the
     * tests load come from localhost:8765.
     */
    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** A device with Play services: the push transport is supported. */
    public static void withPlayServices(NtvHandsetApplication app) {
        // The current transport is read before the new one is registered, so the wrapper hands its
        // calls to the earlier transport and not to itself.
        PushProvider transport = app.getPushTransport();
        // Every call is passed on to the earlier transport except isSupported, which always
        // answers true.
        app.registerPushTransport(new PushProvider() {
            public boolean isSupported() { return true; }
            public PushSubscriptionManager getService() { return transport.getService(); }
            public String getPushApplicationId() { return transport.getPushApplicationId(); }
            public String getPushPlatformId() { return transport.getPushPlatformId(); }
            public String getPushSecret() { return transport.getPushSecret(); }
        });
    }

    /** Hands the message to the app's messaging service, as Firebase does when it arrives. */
    public static void receive(RemoteMessage message) {
        // A new service instance is created for each message, and onMessageReceived runs on the
        // test's thread before receive returns.
        Robolectric.buildService(FirebaseNewsService.MessageReceiverService.class).create().get()
                .onMessageReceived(message);
    }

    /** A breaking news push, with the tile of its own if one is given. */
    public static RemoteMessage breakingNews(String pushId, String articleId, String headline, String... tile) {
        // The push id is used both as the message id and as the pushID field; the channel is
        // always 6.
        RemoteMessage.Builder message = new RemoteMessage.Builder("push@fcm.googleapis.com").setMessageId(pushId)
                .addData("channel", "6").addData("pushID", pushId)
                .addData("articleID", articleId).addData("headline", headline);
        // Every tile URL goes under the same key, so when several are given, a later one replaces
        // an earlier one.
        for (String url : tile) {
            message.addData("messageTileUrl", url);
        }
        return message.build();
    }

    /**
     * Returns the active notifications with the given tag, in the order the notification manager
     * lists them.
     */
    public static List<StatusBarNotification> posted(Context context, String tag) {
        List<StatusBarNotification> found = new ArrayList<>();
        for (StatusBarNotification posted : context.getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Group summaries are left out, so only the single pushes are counted: two pushes in
            // one group post three notifications, and this returns two.
            if (tag.equals(posted.getTag()) && (posted.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                found.add(posted);
            }
        }
        return found;
    }

    /**
     * Runs the push work that the app has enqueued, as the system's job scheduler does on a device
     * (Robolectric runs no scheduled job), until the condition holds.
     */
    public static boolean runPushWorkUntil(Context context, java.util.function.BooleanSupplier condition) {
        // Each poll runs the pending push work first and then checks the condition; the result is
        // what AppRun.waitFor returns.
        return AppRun.waitFor(() -> {
            runPushWork(context);
            return condition.getAsBoolean();
        });
    }

    private static void runPushWork(Context context) {
        // The work runs on its own thread, and the join blocks until it ends, so the condition is
        // checked only after the work has finished.
        Thread scheduler = new Thread(() -> {
            androidx.work.impl.WorkDatabase database = androidx.work.impl.WorkManagerImpl.getInstance(context).getWorkDatabase();
            java.util.concurrent.Executor executor = java.util.concurrent.Executors.newSingleThreadExecutor();
            // At most 100 pending work specs are fetched per pass, and only those for
            // NewsServiceWorker are run.
            for (androidx.work.impl.model.WorkSpec work : database.workSpecDao().getAllEligibleWorkSpecsForScheduling(100)) {
                if (NewsServiceWorker.class.getName().equals(work.workerClassName)) {
                    // The spec is marked as succeeded before it runs, so it is no longer eligible
                    // and a later poll does not run it again.
                    database.workSpecDao().setState(androidx.work.WorkInfo.State.SUCCEEDED, work.id);
                    // Only the id and the input data come from the stored spec; tags are empty,
                    // the run attempt is 0, and a new single-thread executor serves as both
                    // executors.
                    new NewsServiceWorker(context.getApplicationContext(), new androidx.work.WorkerParameters(
                            java.util.UUID.fromString(work.id), work.input, java.util.Collections.emptyList(),
                            new androidx.work.WorkerParameters.RuntimeExtras(), 0, 0, executor,
                            new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(executor),
                            androidx.work.WorkerFactory.getDefaultWorkerFactory(), null, null)).doWork();
                }
            }
        });
        scheduler.start();
        try {
            scheduler.join();
        } catch (InterruptedException e) {
            // An interrupted join sets the interrupt flag again instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    public static Notification waitForNotification(Context context, String tag) {
        // Returns the first matching notification, or null if the polling gave up; callers assert
        // that the result is not null.
        runPushWorkUntil(context, () -> !posted(context, tag).isEmpty());
        List<StatusBarNotification> found = posted(context, tag);
        return found.isEmpty() ? null : found.get(0).getNotification();
    }

    static String textOf(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null", so a missing value fails the
        // comparison instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    /**
     * Jobs 52 and 58: a breaking news push shows a notification, with the bundled placeholder as
     * its image (on the watch too) when it has no tile of its own, and goes to the accessories; the
     * notification's tap hands its link to the link receiver, which opens the article. A push with
     * a tile shows the tile.
     */
    @Test
    public void breakingNewsPushShowsANotificationThatOpensTheArticle() {
        MainActivity main = AppRun.startMain();
        // The reader subscribes to channel 6, which is the channel the breakingNews helper always
        // uses.
        AppFrameAccess.from(main).getNewsPreferences().addUserChannel("6");

        // No tile URL is passed, so the notification has to fall back to the placeholder image.
        receive(breakingNews("p-1001", "1001", "Regierung stellt Haushalt vor"));

        Notification notification = waitForNotification(main, "NewsPush");
        assertNotNull(notification);
        assertEquals("Eilmeldungen", textOf(notification, Notification.EXTRA_TITLE));
        assertEquals("Regierung stellt Haushalt vor", textOf(notification, Notification.EXTRA_TEXT));
        // The top-left pixel of the decoded large icon is compared with a fixed colour.
        assertEquals("the placeholder as its image", 0xFF455A64, ((android.graphics.drawable.BitmapDrawable)
                notification.getLargeIcon().loadDrawable(main)).getBitmap().getPixel(0, 0));
        assertEquals("the watch's placeholder", 0xFFC8001E,
                new androidx.core.app.NotificationCompat.WearableExtender(notification).getBackground().getPixel(0, 0));

        // getSavedIntent returns the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExternalLinkReceiver.class.getName(), tap.getComponent().getClassName());
        // The accessory broadcast carries the article as a serialized extra; its headline must
        // match the push.
        assertTrue("the accessories get it too", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "de.syvovio.gear.NOTIFY_BN".equals(sent.getAction())
                        && "Regierung stellt Haushalt vor".equals(((de.eldelio.ntv.data.Article) sent.getSerializableExtra("de.syvovio.INTENT_DATA_ARTICLE")).getHeadline())));
        // The article's address is made from the server address and article id 1001.
        assertEquals("http://localhost:8765/articles/1001.xml", tap.getStringExtra("de.syvovio.INTENT_DATA_ARTICLE_APP_URL"));
        // The receiver may start the article screen only after setup, so the test waits for it;
        // the one-element array lets the lambda store the started intent.
        Activity receiver = Robolectric.buildActivity(ExternalLinkReceiver.class, tap).setup().get();
        Intent[] opened = new Intent[1];
        AppRun.waitFor(() -> (opened[0] = shadowOf(receiver).getNextStartedActivity()) != null);
        assertEquals(ArticleActivity.class.getName(), opened[0].getComponent().getClassName());

        receive(breakingNews("p-1002", "1002", "Börse schließt mit Rekord", "http://localhost:8765/img/politik.png"));
        // The second push is tagged NewsPush too, so the count goes from one to two.
        assertTrue(runPushWorkUntil(main, () -> posted(main, "NewsPush").size() == 2));
        android.graphics.drawable.Drawable tile = posted(main, "NewsPush").stream().map(StatusBarNotification::getNotification)
                .filter(posted -> textOf(posted, Notification.EXTRA_TEXT).startsWith("Börse")).findFirst().get().getLargeIcon().loadDrawable(main);
        // The assertion expects the loaded tile to be wider than it is tall.
        assertTrue("the push's tile as its image", tile.getIntrinsicWidth() > tile.getIntrinsicHeight());
    }

    /** Job 53: a goal push of a chosen team shows; one of a team not chosen does not. */
    @Test
    public void goalPushShowsForChosenTeamsOnly() throws Exception {
        MainActivity main = AppRun.startMain();
        BraviToManager manager = AppFrameAccess.from(main).getSportsPushManager();
        // The refresh runs on its own thread, and the join waits for it, so the leagues' teams are
        // loaded before the first team is picked.
        Thread refresh = new Thread(() -> manager.refresh(true));
        refresh.start();
        refresh.join();
        // Only the first team of league "1" is chosen, for all event types.
        manager.subscribeTeam((Team) manager.getTeamsForLeague("1").get(0), EventType.ALL);

        receive(goal("4712", "football_t104_all", "Tor für Borussia Ostheim: 0:1"));
        Thread.sleep(5);
        receive(goal("4711", "football_t101_all", "Tor für FC Nordstadt: 1:0"));

        // According to the assertions, only the goal tagged football_t101_all produces a
        // notification; the other goal is dropped.
        Notification notification = waitForNotification(main, "SportsPush");
        assertNotNull(notification);
        assertEquals(main.getString(de.eldelio.lit.ntv.android.R.string.goal_notification_title), textOf(notification, Notification.EXTRA_TITLE));
        assertEquals("Tor für FC Nordstadt: 1:0", textOf(notification, Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap's link ends in the game id of the goal that was shown, 4711.
        assertEquals("ntv://notification.football/4711", tap.getDataString());
        // The condition is never true, so pending work keeps running until the wait gives up;
        // there is still one notification afterwards, so the other goal was not shown late either.
        runPushWorkUntil(main, () -> false);
        assertEquals(1, posted(main, "SportsPush").size());
    }

    /**
     * The tags field is a JSON array string with one tag, such as ["football_t101_all"].
     */
    private static RemoteMessage goal(String gameId, String tag, String text) {
        return new RemoteMessage.Builder("push@fcm.googleapis.com").setMessageId("goal-" + gameId)
                .addData("format", "football").addData("event", "goal").addData("gameId", gameId)
                .addData("tags", "[\"" + tag + "\"]").addData("message", text)
                .addData("url", "http://localhost:8765/sport/ticker.xml").build();
    }

    /** Job 55: a new token, and the device's reboot, register the chosen channels anew. */
    @Test
    public void newTokenAndRebootRegisterTheChannels() {
        MainActivity main = AppRun.startMain();
        NewsPreferences news = AppFrameAccess.from(main).getNewsPreferences();
        // Channel 8 is chosen before any token exists, so it can only be registered once the token
        // arrives.
        news.addUserChannel("8");

        Robolectric.buildService(FirebaseNewsService.MessageReceiverService.class).create().get()
                .onNewToken("token-55");

        // The wait ends when the new token is stored and no channel is left waiting to subscribe.
        assertTrue(runPushWorkUntil(main, () -> "token-55".equals(news.getRegistrationId())
                && news.channelsFor(SubscriptionState.SUBSCRIBE).isEmpty()));
        assertTrue(news.channelsFor(SubscriptionState.SUBSCRIPTION_ACTIVE).contains("8"));

        news.addUserChannel("7");
        // The boot broadcast goes straight to the receiver's onReceive; channel 7 was added after
        // the token, so only this re-registration can activate it.
        new StartServiceReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(runPushWorkUntil(main, () -> news.channelsFor(SubscriptionState.SUBSCRIPTION_ACTIVE).contains("7")));
    }

    /**
     * Job 57: in debug mode, a long press sends the teaser's article as a local test push, to the
     * channel of its section (Sport, which the reader has switched on).
     */
    @Test
    public void debugModeSendsAnArticleAsTestPush() {
        MainActivity main = AppRun.startMain();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        // The push transport has to count as supported for the test push to be sent.
        withPlayServices(app);
        app.getNewsPreferences().addUserChannel("8");
        android.os.Bundle debug = new android.os.Bundle();
        // Debug mode is switched on through the debug settings bundle before the sport rubric is
        // shown.
        debug.putBoolean(de.syvovio.debug.DebugSettings.DEBUG_MODE, true);
        app.getDebugSettings().apply(debug);
        main.exhibit(app.getRubricProvider().getRubricById("sport"), null);

        android.view.View teaser = waitForView(main, "Spitzenspiel endet unentschieden");
        // The search climbs from the text view to the first ancestor that accepts long clicks,
        // which is the teaser itself.
        while (!teaser.isLongClickable()) {
            teaser = (android.view.View) teaser.getParent();
        }
        teaser.performLongClick();
        AppRun.idle();
        // The long press opens a confirmation dialog; its positive button sends the test push.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The test push is posted with the same NewsPush tag as a breaking news push.
        Notification notification = waitForNotification(main, "NewsPush");
        assertNotNull(notification);
        assertEquals("Spitzenspiel endet unentschieden", textOf(notification, Notification.EXTRA_TEXT));
    }

    /**
     * Waits until a view with exactly this text appears in the window, then fails with the text in
     * the message if none was found.
     */
    public static android.view.View waitForView(MainActivity main, String text) {
        android.view.View[] found = new android.view.View[1];
        AppRun.waitFor(() -> (found[0] = find(main.getWindow().getDecorView(), text)) != null);
        assertNotNull("not shown: " + text, found[0]);
        return found[0];
    }

    /**
     * Searches depth first, children in index order, and returns the first TextView whose whole
     * text equals the given one; contentEquals also matches styled, non-String text.
     */
    static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

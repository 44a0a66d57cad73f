/*
 * Runs the audio features against the local content server and checks the playback service's real
 * state, not only the screens. Each test opens the main screen, then startService creates the
 * service, registers its binder for both the app's bind intent and the media-browser intent, and
 * waits until the service has its feed. A test then acts through an activity, a
 * MediaBrowserCompat, the notification or a media-button broadcast, and reads the result from the
 * service's player and session metadata. The LocalMediaSessions shadows carry controls and
 * metadata between controllers and the service's session, and stopServices destroys the service
 * after every test.
 */
package de.eldelio.ntv.main.audionews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media.MediaBrowserServiceCompat;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The audio jobs from the app's start, on the content server's audio feed: a teaser of the audio
 * rubric opens the player (job 26), a voice request plays the matching item (28), a media browser
 * such as a car lists the sections and items (29), and the media notification's and the headset's
 * buttons control playback (32), as do the player's buttons and the main screen's mini player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LocalMediaSessions.Media.class, LocalMediaSessions.Controller.class, LocalMediaSessions.Controls.class})
public class AudioJobsTest {

    // The audio address the served feed gives for "Wirtschaft zum Hören"; the teaser test and the
    // voice test both expect the player's current item to point here.
    private static final String AUDIO_URL = "http://localhost:8765/media/audio.mp3";

    // Set by startService and read by stopServices; it stays null in a test that never starts the
    // service, which the null check in stopServices allows for.
    private ServiceController<AudioPlaybackService> started;

    // Runs once before the class's tests; the feed, articles and media are all fetched from this
    // server on localhost port 8765.
    @BeforeClass
    public static void startContentServer() throws Exception {
        ContentServer.start();
    }

    /** The service ends with the test, so its player plays into no later test. */
    @After
    public void stopServices() {
        // The field still holds a controller from an earlier test, so destroying it again must be
        // guarded by the null check only for the first test.
        if (started != null) {
            started.destroy();
        }
    }

    /**
     * Android creates the service for the first bind and hands its binder to every client that
     * binds with the same intent: the app's own screens, and media browsers with the browser action.
     */
    private AudioPlaybackService startService() {
        Application app = ApplicationProvider.getApplicationContext();
        // create() runs the service's onCreate but does not bind it, so the binders are handed to
        // the shadow application by hand below.
        started = Robolectric.buildService(AudioPlaybackService.class).create();
        AudioPlaybackService service = started.get();
        ComponentName name = new ComponentName(app, AudioPlaybackService.class);
        Intent local = new Intent(app, AudioPlaybackService.class);
        Intent browser = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
        // Robolectric answers bindService with the registered binder only for an intent equal to
        // one given here: the plain intent for the app's screens, the browser intent with
        // SERVICE_INTERFACE for MediaBrowserCompat.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(local, name, service.onBind(local));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browser, name, service.onBind(browser));
        // MediaBrowserServiceCompat checks that the connecting package belongs to the caller's
        // uid; without this mapping the browser in mediaBrowserListsSectionsAndItems would be
        // refused.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // A request that comes before the service has loaded its feed plays nothing.
        AppRun.waitFor(() -> feedLoaded(service));
        return service;
    }

    // Reads the service's private feed field; a renamed or missing field surfaces as an
    // IllegalStateException instead of a silent wait.
    private static boolean feedLoaded(AudioPlaybackService service) {
        try {
            Field field = AudioPlaybackService.class.getDeclaredField("feed");
            field.setAccessible(true);
            return field.get(service) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Same reflective access for the ExoPlayer, so the tests see what the player actually received
    // and whether playWhenReady is set.
    private static ExoPlayer player(AudioPlaybackService service) {
        try {
            Field field = AudioPlaybackService.class.getDeclaredField("exoPlayer");
            field.setAccessible(true);
            return (ExoPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The audio the app handed to the player. */
    private static String playing(AudioPlaybackService service) {
        ExoPlayer player = player(service);
        // Null while the player holds no item, so the waitFor loops that compare with AUDIO_URL
        // keep polling instead of throwing; localConfiguration carries the item's playback URI.
        return player.getCurrentMediaItem() == null ? null : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static String title(AudioPlaybackService service) {
        // The controller on the service's token is shadowed by LocalMediaSessions.Controller, so
        // getMetadata returns what the session last set; null before a token exists or before any
        // metadata is set.
        MediaMetadataCompat metadata = service.getSessionToken() == null ? null
                : new android.support.v4.media.session.MediaControllerCompat(service, service.getSessionToken()).getMetadata();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    /** Job 26: a teaser of the audio rubric opens the player, which plays the item's audio. */
    @Test
    @Config(qualifiers = "h1200dp") // a tall phone: the rubric's teaser is on screen above the bottom bar
    public void audioTeaserOpensThePlayerWithItsAudio() throws Exception {
        MainActivity main = AppRun.startMain();
        AudioPlaybackService service = startService();
        // Opens the audio rubric directly, without tapping through the navigation.
        main.exhibit(AppFrameAccess.from(main).getRubricProvider().getRubricById("audionews"), null);
        View[] teaser = new View[1];
        // The rubric loads asynchronously, so the test polls until the teaser's text is in the
        // view tree.
        assertTrue(AppRun.waitFor(() -> (teaser[0] = AppRun.withText(main.getWindow().getDecorView(), "Wirtschaft zum Hören")) != null));
        View clickable = teaser[0];
        // The text view itself has no click listener; walking up the parents finds the teaser view
        // that handles the tap.
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();

        // Robolectric only records the started intent, so the player activity is built from it by
        // hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // The activity hands the item to the service asynchronously; the asserts below run once
        // the player holds the URL or the wait gives up.
        AppRun.waitFor(() -> AUDIO_URL.equals(playing(service)));

        assertEquals(AUDIO_URL, playing(service));
        assertEquals("Wirtschaft zum Hören", title(service));
        // the rubric's second audio of two
        List<String> texts = AppRun.textsOf(player.getWindow().getDecorView());
        assertTrue(texts.contains("Wirtschaft zum Hören"));
        assertTrue(texts.contains("Audio 2 von 2"));
    }

    /**
     * The player screen's buttons pause, skip and play; while audio plays the main screen shows the
     * mini player with the audio's title, whose button pauses and whose tap opens the player.
     */
    @Test
    public void playerButtonsAndMiniPlayerSteerPlayback() {
        AppRun.startMain();
        AudioPlaybackService service = startService();
        // With an empty query the service is expected to start with "Nachrichten-Update", the
        // first item, and play it.
        Intent voice = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, null, ApplicationProvider.getApplicationContext(), AudioPlayerActivity.class)
                .putExtra(SearchManager.QUERY, "");
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, voice).setup().get();
        assertTrue(AppRun.waitFor(() -> "Nachrichten-Update".equals(title(service)) && player(service).getPlayWhenReady()));

        // Playback is running at this point, so the first tap on the toggle pauses and the second,
        // further down, plays again.
        player.findViewById(R.id.button_play_pause).performClick();
        assertTrue(AppRun.waitFor(() -> !player(service).getPlayWhenReady()));
        // Skipping moves from the first to the second of two items, which the player screen shows
        // as "Audio 2 von 2"; skipping back returns to the first.
        player.findViewById(R.id.button_skip_next).performClick();
        assertTrue(AppRun.waitFor(() -> "Wirtschaft zum Hören".equals(title(service))));
        assertTrue(AppRun.textsOf(player.getWindow().getDecorView()).contains("Audio 2 von 2"));
        player.findViewById(R.id.button_skip_prev).performClick();
        assertTrue(AppRun.waitFor(() -> "Nachrichten-Update".equals(title(service))));
        player.findViewById(R.id.button_play_pause).performClick();
        assertTrue(AppRun.waitFor(() -> player(service).getPlayWhenReady()));

        // A new main screen reads the running session, which makes the mini player visible with
        // the current title.
        MainActivity main = AppRun.startMain();
        View mini = main.findViewById(R.id.mini_audio_player);
        assertTrue(AppRun.waitFor(() -> mini.getVisibility() == View.VISIBLE));
        assertEquals(List.of("10 s zurück", "Pause", "Nachrichten-Update"), AppRun.textsOf(mini));
        AppRun.button(mini, "Pause").performClick();
        assertTrue(AppRun.waitFor(() -> !player(service).getPlayWhenReady()));
        ((ViewGroup) mini).getChildAt(0).performClick();
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 28: "play ... from search" hands the query to the player, which plays the matching item. */
    @Test
    public void voiceSearchPlaysTheMatchingItem() throws Exception {
        AppRun.startMain();
        AudioPlaybackService service = startService();
        Application app = ApplicationProvider.getApplicationContext();
        Intent voice = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).setPackage(app.getPackageName())
                .putExtra(SearchManager.QUERY, "Wirtschaft");
        // Resolving through the package manager checks that the manifest declares an activity for
        // the play-from-search action; resolveActivity returns null and the line throws if none
        // matches, and setComponent returns the same intent.
        Intent resolved = voice.setComponent(app.getPackageManager().resolveActivity(voice, 0).getComponentInfo().getComponentName());
        Robolectric.buildActivity(AudioPlayerActivity.class, resolved).setup();
        AppRun.waitFor(() -> "Wirtschaft zum Hören".equals(title(service)));

        assertEquals("Wirtschaft zum Hören", title(service));
        assertEquals(AUDIO_URL, playing(service));
        assertTrue(player(service).getPlayWhenReady());
    }

    /** A voice request for a playlist plays the first item of the section with that name. */
    @Test
    public void voiceSearchForAPlaylistPlaysItsSection() {
        AppRun.startMain();
        AudioPlaybackService service = startService();
        Application app = ApplicationProvider.getApplicationContext();
        // The focus and playlist extras mark the request as a playlist request named "Podcasts";
        // that section's only item, as the browser test shows, is "Wirtschaft zum Hören".
        Intent voice = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, null, app, AudioPlayerActivity.class)
                .putExtra(SearchManager.QUERY, "Podcasts")
                .putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Playlists.ENTRY_CONTENT_TYPE)
                .putExtra(MediaStore.EXTRA_MEDIA_PLAYLIST, "Podcasts");
        Robolectric.buildActivity(AudioPlayerActivity.class, voice).setup();
        // Waits for any title, then checks it is the section's item rather than the first item of
        // the feed.
        AppRun.waitFor(() -> title(service) != null);

        assertEquals("Wirtschaft zum Hören", title(service));
    }

    /** Job 29: a media browser (a car) lists the audio sections and their items. */
    @Test
    public void mediaBrowserListsSectionsAndItems() {
        AppRun.startMain();
        startService();
        Application app = ApplicationProvider.getApplicationContext();
        // Filled from the browser callbacks; the test waits on items, which is filled only after
        // both subscriptions have answered.
        List<String> sections = new ArrayList<>();
        List<String> items = new ArrayList<>();
        // A one-element array lets the anonymous callback reach the browser that is being
        // constructed in the same statement.
        MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(app, new ComponentName(app, AudioPlaybackService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        String root = browser[0].getRoot();
                        browser[0].subscribe(root, new MediaBrowserCompat.SubscriptionCallback() {
                            @Override
                            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                                for (MediaBrowserCompat.MediaItem section : children) {
                                    sections.add(String.valueOf(section.getDescription().getTitle()));
                                }
                                // Index 1 is the second section, "Podcasts"; a root with fewer
                                // than two sections throws inside the callback.
                                browser[0].subscribe(children.get(1).getMediaId(), new MediaBrowserCompat.SubscriptionCallback() {
                                    @Override
                                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                                        for (MediaBrowserCompat.MediaItem item : children) {
                                            // Every item of a section must be playable so a car
                                            // can start it directly.
                                            assertTrue(item.isPlayable());
                                            items.add(String.valueOf(item.getDescription().getTitle()));
                                        }
                                    }
                                });
                            }
                        });
                    }
                }, null);
        browser[0].connect();
        AppRun.waitFor(() -> !items.isEmpty());

        // The root id the service hands to browsers; the subscription above started from it.
        assertEquals("de.syvovio.audionews.__ROOT__", browser[0].getRoot());
        assertEquals(List.of("Aktuell", "Podcasts"), sections);
        assertEquals(List.of("Wirtschaft zum Hören"), items);
    }

    /**
     * Job 32: playing audio shows the media notification, its pause button pauses the player, and
     * the headset's play button (through the media button receiver) plays on.
     */
    @Test
    public void mediaNotificationAndHeadsetButtonsControlPlayback() throws Exception {
        MainActivity main = AppRun.startMain();
        AudioPlaybackService service = startService();
        Application app = ApplicationProvider.getApplicationContext();
        Intent voice = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, null, main, AudioPlayerActivity.class)
                .putExtra(SearchManager.QUERY, "");
        Robolectric.buildActivity(AudioPlayerActivity.class, voice).setup();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification[] shown = new Notification[1];
        // Polls the notification manager until the service's media notification under this id
        // shows the first item's title.
        AppRun.waitFor(() -> (shown[0] = shadowOf(notifications).getNotification(8626)) != null
                && "Nachrichten-Update".equals(String.valueOf(shown[0].extras.getCharSequence(Notification.EXTRA_TITLE))));

        assertNotNull(shown[0]);
        assertEquals("Nachrichten-Update", String.valueOf(shown[0].extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(player(service).getPlayWhenReady());
        Notification.Action pause = null;
        // Picks the action titled "Pause" in any case; if several match, the last one wins.
        for (Notification.Action action : shown[0].actions) {
            if ("Pause".equalsIgnoreCase(String.valueOf(action.title))) {
                pause = action;
            }
        }
        assertNotNull(pause);
        // Sends the action's PendingIntent as the system would on a tap, and idling lets the
        // service handle it before the check.
        pause.actionIntent.send();
        AppRun.idle();
        assertFalse(player(service).getPlayWhenReady());

        // Only the key-down event is sent, the same event as a headset's play key.
        KeyEvent play = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        // The explicit class sends the broadcast to the app's MediaButtonReceiver, as the system
        // does for a media key.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediaButtonReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, play));
        AppRun.waitFor(() -> player(service).getPlayWhenReady());
        assertTrue(player(service).getPlayWhenReady());
    }
}

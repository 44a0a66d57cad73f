/*
 * Drives the audio news player screen. On create the fragment binds to the playback service, and
 * once connected it builds a MediaControllerCompat from the session token and registers callbacks.
 * Those callbacks feed the headline, teaser image, queue position, duration and seek slider.
 * FragmentPlaybackState lets the once-per-second slider refresh run only while the fragment is
 * started, the player is connected and playback is neither paused nor stopped. The options menu
 * offers download-to-go save or delete and sharing, and dialogs are tracked by an int id that is
 * also their fragment tag.
 */
package de.eldelio.ntv.main.audionews;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.slider.Slider;

import de.eldelio.ntv.DownloadToGoUIUpdater;
import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ActionIconTint;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.tracking.ArticlePixelItem;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.downloadtogo.DownloadToGo;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.NtvDialogFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tablet.MainActivity;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.DialogFactory;
import de.eldelio.ntv.util.SocialMedia;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements DownloadToGoUIUpdater so that save and delete tasks can call back into it to show or
 * dismiss dialogs, refresh the menu, set a result or finish the activity.
 */
public class AudioPlayerFragment extends Fragment implements DownloadToGoUIUpdater {

    public static final String TAG = Tag.of(AudioPlayerFragment.class);

    /**
     * The article on screen. It starts from saved state or arguments and is then replaced by the
     * service's current article in updateMetaData.
     */
    private AudioArticle audioArticle = null;
    /**
     * Playlist read from the arguments and handed to the service when it connects.
     */
    private Feed feed;

    /**
     * Non-null only while a bind is in place. It is set to null when binding fails or after
     * unbinding in onDestroy, so onDestroy unbinds at most once.
     */
    private AudioPlaybackServiceConnection audioPlaybackConnection = null;
    /**
     * Set on connect and cleared on disconnect. While it is null, updateMetaData falls back to the
     * session's metadata.
     */
    private AudioPlaybackBinder serviceBinder;

    private ImageView teaserImage = null;
    private TextView playlistPositionText = null;
    private TextView dateText = null;
    private TextView subHeadline = null;
    private TextView headline = null;
    private TextView progressPosText = null;
    private TextView progressMaxText = null;
    private Slider seekBar = null;

    /**
     * Carries progress refreshes from the executor thread to the looper of the thread that built
     * the fragment, where the views are touched.
     */
    private Handler mHandler = new Handler();

    /**
     * Latest state from the controller callback. updateProgress extrapolates the position from it
     * instead of polling the controller on every tick.
     */
    private PlaybackStateCompat lastPlaybackState;
    private MediaControllerCompat mediaController = null;

    /**
     * Decides whether the periodic slider refresh runs.
     */
    private final FragmentPlaybackState fragmentPlaybackState = new FragmentPlaybackState();
    /**
     * Id of the dialog last shown, or -1. dismissDialogSmoothly resets it only when the dismissed
     * id matches.
     */
    private int dialogId = -1;

    private DownloadToGo.DownloadToGoTask deleteArticleTask = null;
    private DownloadToGo.DownloadToGoTask saveArticleTask = null;
    /**
     * Read from the arguments. When true, teaser images are loaded from the download store instead
     * of fetched over the network.
     */
    private boolean downloadToGo = false;

    private PlayerControlsViewHolder playerControlsViewHolder;
    /**
     * Search extras that arrived before a controller existed. onServiceConnected replays them, and
     * a later call overwrites an earlier one.
     */
    private Bundle pendingVoiceSearchQuery = null;

    /**
     * With a controller, extras must be non-null because the query is read from them. Without one,
     * the whole bundle waits for the connection.
     */
    public void onPlayFromSearch(final Bundle extras) {
        if (mediaController != null) {
            String query = extras.getString(SearchManager.QUERY);
            mediaController.getTransportControls()
                           .playFromSearch(query, extras);
        } else {
            pendingVoiceSearchQuery = extras;
        }
    }

    // Receive callbacks from the MediaController to keep the playback state and metadata up to date.
    private MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            Log.d(TAG, "onPlaybackstate changed" + state);
            // Stored before the controls are updated, so the refresh ticks started from there
            // extrapolate from this state.
            lastPlaybackState = state;
            updatePlayerControls(state);
            // A skip marks the next metadata change as user-driven, so updateMetaData sends the
            // article pixel and ad request for the newly shown article.
            if (state.getState() == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT || state.getState() == PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS) {
                userAction = true;
            }
        }

        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            // Null metadata changes nothing on screen.
            if (metadata != null) {
                updateMetaData(metadata);
                updateDuration(metadata);
            }
        }
    };

    private void updateProgress() {
        // With no callback state yet, the controller is polled once. If it still reports nothing,
        // the slider is left untouched.
        if (lastPlaybackState == null) {
            if (mediaController != null) {
                lastPlaybackState = mediaController.getPlaybackState();
            }
            if (lastPlaybackState == null) {
                return;
            }
        }
        long currentPosition = lastPlaybackState.getPosition();
        if (lastPlaybackState.getState() != PlaybackStateCompat.STATE_PAUSED) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            int timeDelta_ms = (int)(SystemClock.elapsedRealtime() - lastPlaybackState.getLastPositionUpdateTime());
            // Example: position 30000 ms, last update 2500 ms ago, speed 1.0, which gives 32500
            // ms.
            currentPosition += timeDelta_ms * lastPlaybackState.getPlaybackSpeed();
        }
        Log.d(TAG, String.format("Playback: %d / %d", currentPosition, (long)seekBar.getValueTo()));
        // The slider takes no value past its end, so a position beyond a stale duration stops there.
        seekBar.setValue(Math.max(0f, Math.min((float)currentPosition, seekBar.getValueTo())));

        // Enable / disable seekBar
        seekBar.setEnabled((lastPlaybackState.getActions() & PlaybackStateCompat.ACTION_SEEK_TO) == PlaybackStateCompat.ACTION_SEEK_TO);
    }

    /**
     * Posted through mHandler by the executor, so updateProgress runs on the handler's thread.
     */
    private final Runnable mUpdateProgressTask = new Runnable() {

        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * One background thread that only schedules ticks. Once onDestroy shuts it down,
     * scheduleSeekbarUpdate does nothing.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * The repeating job now running. scheduleSeekbarUpdate cancels it before starting a new one,
     * so this code keeps at most one alive.
     */
    private ScheduledFuture<?> mScheduleFuture;
    /**
     * Set by skip states and cleared when updateMetaData consumes it.
     */
    private boolean userAction = false;

    /**
     * Needs mediaController to be non-null.
     */
    private void updateDuration() {
        updateDuration(mediaController.getMetadata());
    }

    /**
     * Holds three flags, each changed through its own setter. Setting a flag to the value it
     * already has is ignored, and any real change re-evaluates the refresh.
     */
    private class FragmentPlaybackState {

        private boolean fragmentStarted = false;
        private boolean playerConnected = false;
        private boolean playbackOngoing = false;

        public void fragmentStarted(final boolean fragmentStarted) {
            if (this.fragmentStarted != fragmentStarted) {
                this.fragmentStarted = fragmentStarted;
                onStateChanged();
            }
        }

        public void playerConnected(final boolean playerConnected) {
            if (this.playerConnected != playerConnected) {
                this.playerConnected = playerConnected;
                onStateChanged();
            }
        }

        public void playbackOngoing(final boolean playbackOngoing) {
            if (this.playbackOngoing != playbackOngoing) {
                this.playbackOngoing = playbackOngoing;
                onStateChanged();
            }
        }

        private void onStateChanged() {
            // Example: started and connected but paused stops the ticks, and playing again
            // restarts them.
            if (fragmentStarted && playerConnected && playbackOngoing) {
                // The duration is set first so the slider has its range before the first tick sets
                // a value.
                updateDuration();
                scheduleSeekbarUpdate();
            } else {
                stopSeekbarUpdate();
            }
        }

    }

    @Override
    public boolean isDownloadToGo() {
        return downloadToGo;
    }

    /**
     * Already stored articles get dialog 0 (confirm delete), others get 1 (save at once). A null
     * article does nothing and records no usage.
     */
    private void download2go() {
        if (audioArticle == null) {
            return;
        }

        if (DownloadToGo.getInstance().hasItem(audioArticle.getLinkUrl(), false)) {
            showDownloadDialog(0);
        } else {
            showDownloadDialog(1);
        }

        recordUsage(Feature.D2G);
    }

    @Override
    public void showDownloadDialog(final int id) {
        // Any dialog already showing under the same id is dismissed before the new one is shown in
        // this transaction.
        FragmentTransaction ft = requireFragmentManager().beginTransaction();
        dismissDialogSmoothly(id);

        dialogId = id;
        switch (id) {
            // Yes runs a Delete task with this fragment as its updater, and no dismisses the
            // dialog by its id tag.
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Löschen?")
                       .setMessage("Wollen Sie den Artikel von Ihrer Speicherkarte löschen?")
                       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                           public void onClick(DialogInterface dialog, int which) {
                               deleteArticleTask = new DownloadToGo.DownloadToGoTask(DownloadToGo.getInstance().new Delete(audioArticle), AudioPlayerFragment.this);
                               deleteArticleTask.execute();
                               dialog.dismiss();
                           }

                       })
                       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                           public void onClick(DialogInterface dialog, int which) {
                               dismissDialogSmoothly(id);
                           }
                       });
                AlertDialog noticeDialog = builder.create();
                NtvDialogFragment dialogFragment = new NtvDialogFragment(noticeDialog);
                dialogFragment.show(ft, String.valueOf(id));
                break;
            // No dialog for saving: the Save task starts at once and reports back through this
            // fragment.
            case 1:
                saveArticleTask = new DownloadToGo.DownloadToGoTask(DownloadToGo.getInstance().new Save(audioArticle), this);
                saveArticleTask.execute();
                break;
            // Any other id gets a DialogFactory dialog that can't be cancelled, tagged with the id
            // string so dismissDialogSmoothly can find it.
            default:
                dialogFragment = new NtvDialogFragment(DialogFactory.createDialog(id, getActivity(), null, this));
                dialogFragment.setCancelable(false);
                dialogFragment.show(ft, String.valueOf(id));
        }
    }

    @Override
    public boolean dismissDialogSmoothly(final int dialog) {
        // The lookup uses the same String.valueOf(id) tag as the show calls. It returns true only
        // when a DialogFragment was found and dismissed.
        Fragment fragment = requireFragmentManager().findFragmentByTag(String.valueOf(dialog));
        if (fragment != null && (fragment instanceof DialogFragment)) {
            if (dialogId == dialog) {
                dialogId = -1;
            }
            ((DialogFragment)fragment).dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void updateDownloadButton() {
        // Invalidating re-runs onPrepareOptionsMenu, which picks the download icon from the
        // store's current contents.
        invalidateOptionsMenu();
    }

    public void invalidateOptionsMenu() {
        // Does nothing while detached, when there is no activity.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void setResult(final int code) {
        // Needs an attached activity.
        getActivity().setResult(code);
    }

    @Override
    public void finish() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void recordUsage(final Feature feature) {
        Mentor.get()
              .recordUsage(feature);
    }

    /**
     * Does nothing before the controller exists.
     */
    private void updateMetaData() {
        if (mediaController != null) {
            updateMetaData(mediaController.getMetadata());
        }
    }

    /**
     * Needs mediaController to be non-null.
     */
    private void updatePlayerControls() {
        updatePlayerControls(mediaController.getPlaybackState());
    }

    /**
     * The duration in ms is cast to int, and values of zero or less leave the old range. The value
     * is clamped before the end shrinks so it never lies past valueTo. Example: value 90000 and
     * duration 60000 gives value 60000, then end 60000.
     */
    private void updateDuration(final MediaMetadataCompat metaData) {
        if (metaData != null) {
            int duration = (int)metaData.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            if (duration > 0) {
                seekBar.setValue(Math.min(seekBar.getValue(), duration));
                seekBar.setValueTo(duration);
                progressMaxText.setText(Utils.formatMillis(duration));
            }
        }
    }

    /**
     * Prefers the service's current article, which carries the date and image. Session metadata is
     * used only when no binder or no article is available.
     */
    private void updateMetaData(final MediaMetadataCompat metaData) {
        if (serviceBinder != null) {
            final AudioArticle currentAudioArticle = serviceBinder.getCurrentAudioArticle();
            if (currentAudioArticle != null) {
                // Tracking switches only for the first article or for a different object whose
                // non-null id differs. A new object with the same id keeps the current Chartbeat
                // view.
                if (this.audioArticle == null || (this.audioArticle != currentAudioArticle //
                        && audioArticle != null && currentAudioArticle.getId() != null && !currentAudioArticle.getId()
                                                                                                             .equals(audioArticle.getId()))) {
                    if (audioArticle != null) {
                        AppFrameAccess.from(requireContext()).getChartbeat().userLeftView(audioArticle.getChartbeatInfo(), requireContext());
                    }
                    AppFrameAccess.from(requireContext()).getChartbeat().trackView(getContext(), currentAudioArticle.getChartbeatInfo());
                }
                // Stored even when tracking didn't switch, so later checks compare against this
                // object.
                this.audioArticle = currentAudioArticle;

                dateText.setText(currentAudioArticle.getPubDate());
                headline.setText(currentAudioArticle.getHeadline());
                subHeadline.setText(currentAudioArticle.getSubHeadline());

                updateTeaserImage(currentAudioArticle);

                updateNowPlaying(serviceBinder);

                // Pixel and ad request are sent only after a user skip, not for every metadata
                // update.
                if (userAction) {
                    userAction = false;
                    PixelBroker.doAllPixelCalls(new ArticlePixelItem(audioArticle, PixelItem.getOrigin(getArguments())));
                    AdImpressionWrapper.sendRequest(requireActivity());
                }

                // Download state belongs to each article, so the menu icon is recomputed.
                invalidateOptionsMenu();

                // The title is built by StandardUtil.noEmpty from home section and channel, and
                // only when the activity has an action bar.
                if (getActivity() instanceof NtvActionBarActivity && ((NtvActionBarActivity)getActivity()).getSupportActionBar() != null) {
                    ((NtvActionBarActivity)getActivity()).setTitle(StandardUtil.noEmpty(currentAudioArticle.getHomeSection(), currentAudioArticle.getChannel()));
                }
                // Returning here keeps the metadata fallback below from overwriting the article's
                // texts.
                return;
            }
        }
        // Fallback: title and subtitle from the session, date cleared, and the placeholder image.
        // Null metadata leaves the views as they are.
        if (metaData != null) {
            dateText.setText("");
            headline.setText(metaData.getDescription()
                                     .getTitle());
            subHeadline.setText(metaData.getDescription()
                                         .getSubtitle());
            teaserImage.setImageResource(R.drawable.placeholder16by9);
        }
    }

    /**
     * Needs mediaController to be non-null. The service's item index wins. Only when it is
     * negative is the article searched in the session queue by its queue item id. Example: index 2
     * in a queue of 5 shows "Audio 3 von 5". An item that isn't found shows "Audio ?? von 5", and
     * an empty queue shows "Audio 1 von 1".
     */
    private void updateNowPlaying(final AudioPlaybackBinder binder) {
        final List<MediaSessionCompat.QueueItem> queue = StandardUtil.noNull(mediaController.getQueue());
        long displayIndex = -1;
        long currentIndex = binder != null ? binder.getCurrentIndexOnQueue() : -1L;
        if (currentIndex < 0 && audioArticle != null) {
            // Only this id links the article to a session queue entry, so it must match the ids
            // the queue was built with.
            final long itemId = audioArticle.calcQueueItemId();
            long i = 0;
            for (MediaSessionCompat.QueueItem item : queue) {
                if (item.getQueueId() == itemId) {
                    displayIndex = i;
                    break;
                }
                ++i;
            }
        } else {
            displayIndex = currentIndex;
        }
        if (displayIndex >= 0) {
            playlistPositionText.setText("Audio " + (displayIndex + 1) + " von " + queue.size());
        } else if (queue.size() > 0) {
            playlistPositionText.setText("Audio ?? von " + queue.size());
        } else {
            playlistPositionText.setText("Audio 1 von 1");
        }
    }

    /**
     * Id whose image was last requested, so repeated metadata updates for the same article don't
     * reload the teaser.
     */
    private String lastAudioTeaserId = null;

    private void updateTeaserImage(final AudioArticle article) {
        if (article != null && !StandardUtil.noNull(article.getId())
                                            .equals(lastAudioTeaserId)) {
            lastAudioTeaserId = article.getId();

            // The placeholder goes in first so the previous article's picture doesn't stay while
            // the new one loads.
            teaserImage.setImageResource(R.drawable.placeholder16by9);
            if (article.getImage() != null) {
                // Offline mode reads the bitmap from the download store on a background task.
                if (isDownloadToGo()) {
                    new AsyncCallableTask<Bitmap, Void, Bitmap>(new Callable<Bitmap>() {

                        @Override
                        public Bitmap call() throws Exception {
                            return DownloadToGo.getInstance().loadImage(article.getImageUrl());
                        }

                        ;
                    }) {

                        @Override
                        protected void onSuccess(final Bitmap result) {
                            teaserImage.setImageBitmap(result);
                        }

                        ;
                    }.execute();
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((WindowManager)NtvApplication.getCurrentApplication()
                                                  .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                                                                            .getMetrics(metrics);
                    float scalation = metrics.density;
                    // Example: density 2.0 and 1080 px wide gives min(640, 1072) = 640, so 1280 px
                    // are requested at 16:9.
                    int width = Math.min(640, metrics.widthPixels - (int)(4 * scalation));
                    FetchImageTask fetchImageTask = new FetchImageTask(//
                            article.getImage(),
                            16, // width ratio
                            9, // height ratio
                            (int)(width * scalation),
                            FetchImageTask.CachingStrategy.MEMORY_AND_FILE,
                            false);
                    fetchImageTask.execute(new ImageLoadingCallback() {

                        @Override
                        public void imageLoaded(final Bitmap result) {
                            // A late result is shown only if this article is still the session's
                            // current media, so a slow fetch can't replace a newer teaser.
                            if (result != null && isCurrentAudio(article)) {
                                teaserImage.setImageBitmap(result);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Compares the article's media id with the session metadata's. A null article, or any
     * exception while reading, counts as current.
     */
    private boolean isCurrentAudio(final AudioArticle audioArticle) {
        if (audioArticle != null) {
            try {
                return audioArticle.getMediaId()
                                   .equals(mediaController.getMetadata()
                                                          .getDescription()
                                                          .getMediaId());
            } catch (Exception ex) {
                Log.e(TAG, "Error checking for current media", ex);
            }
        }
        return true;
    }

    /**
     * Only the playbackOngoing flag is derived here: stopped and paused count as not ongoing, and
     * every other state, error included, counts as ongoing. An error also shows its message as a
     * toast.
     */
    private void updatePlayerControls(final PlaybackStateCompat state) {
        Log.d(TAG, "onPlaybackStateChanged: " + state);
        // Ignored while detached and for a null state.
        if (getActivity() == null) {
            Log.w(TAG, "onPlaybackStateChanged called when getActivity null, this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }
        if (state == null) {
            return;
        }

        boolean stoppedOrPaused = false;
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                stoppedOrPaused = true;
                break;
            case PlaybackStateCompat.STATE_ERROR:
                Log.e(TAG, "error playbackstate: " + state.getErrorMessage());
                Toast.makeText(getActivity(), state.getErrorMessage(), Toast.LENGTH_LONG)
                     .show();
                break;
        }

        fragmentPlaybackState.playbackOngoing(!stoppedOrPaused);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Saved state wins over arguments, because arguments fill the article only when it is
        // still null.
        if (savedInstanceState != null) {
            AudioArticle article = (AudioArticle)savedInstanceState.getSerializable("APF_AUDIO_ARTICLE");
            if (article != null) {
                audioArticle = article;
            }
        }

        Bundle args = getArguments();
        if (args != null) {
            if (audioArticle == null) {
                audioArticle = (AudioArticle)args.getSerializable("de.syvovio.INTENT_DATA_AUDIO");
            }
            if (feed == null) {
                feed = (Feed)args.getSerializable("de.syvovio.INTENT_DATA_FEED");
            }
        }

        audioPlaybackConnection = new AudioPlaybackServiceConnection();
        // If binding fails, the connection is dropped so onDestroy won't unbind, and the user sees
        // a toast.
        if (!AudioPlaybackService.bind(getActivity(), audioPlaybackConnection)) {
            audioPlaybackConnection = null;
            Toast.makeText(getActivity(), getString(R.string.message_error_connect_mediaplayer), Toast.LENGTH_SHORT)
                 .show();
        }

        // Defaults to false without arguments or key.
        downloadToGo = args == null ? false : args.getBoolean("de.syvovio.INTENT_DATA_IS_DOWNLOAD_TO_GO", false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_audio_player, container, false);

        teaserImage = (ImageView)v.findViewById(R.id.teaser_image);
        playlistPositionText = (TextView)v.findViewById(R.id.playlistPosition);
        dateText = (TextView)v.findViewById(R.id.dateText);
        subHeadline = (TextView)v.findViewById(R.id.subheadline);
        headline = (TextView)v.findViewById(R.id.headline);
        progressPosText = (TextView)v.findViewById(R.id.currentPosText);
        progressMaxText = (TextView)v.findViewById(R.id.endPosText);
        seekBar = (Slider)v.findViewById(R.id.seekBar);
        // Ticks stop while the thumb is dragged so a refresh can't move it under the finger.
        // Release seeks and restarts the ticks, whatever the playback state.
        seekBar.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {

            @Override
            public void onStopTrackingTouch(final Slider seekBar) {
                if (mediaController != null) {
                    mediaController.getTransportControls()
                                   .seekTo((long)seekBar.getValue());
                }
                scheduleSeekbarUpdate();
            }

            @Override
            public void onStartTrackingTouch(final Slider seekBar) {
                stopSeekbarUpdate();
            }
        });
        // Runs for programmatic value changes too, so the position text follows the refresh
        // ticks.
        seekBar.addOnChangeListener((slider, value, fromUser) -> progressPosText.setText(Utils.formatMillis((int)value)));
        // The controller is usually still null here. onServiceConnected hands it over later.
        playerControlsViewHolder = new PlayerControlsViewHolder(v, mediaController);
        ApplicationFont.applyFont(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only MainActivity is told that this screen's player controls take priority, and onStop
        // clears that again.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHasPriorityPlayerControls(true);
        }
        // Together with the other two flags, this may start the slider refresh.
        fragmentPlaybackState.fragmentStarted(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_audio, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_download2go);
        // The download item is changed only when an article with a link exists. Its checked state
        // and icon mirror whether the store has the link.
        if (item != null && audioArticle != null && audioArticle.getLinkUrl() != null) {
            if (DownloadToGo.getInstance()
                            .hasItem(audioArticle.getLinkUrl(), false)) {
                item.setChecked(true);
                item.setIcon(ActionIconTint.getTintedDrawable(getActivity(), R.drawable.ic_menu_download2go_delete));
            } else {
                item.setChecked(false);
                item.setIcon(ActionIconTint.getTintedDrawable(getActivity(), R.drawable.ic_menu_download2go));
            }
            item.setVisible(true);
        }

        item = menu.findItem(R.id.menu_share);
        // Share is visible only for articles with a link.
        if (item != null && audioArticle != null) {
            item.setVisible(audioArticle.getLinkUrl() != null);
        }
    }

    @Override
    public void onStop() {
        // Stops the ticks before the fragment leaves the started state.
        fragmentPlaybackState.fragmentStarted(false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHasPriorityPlayerControls(false);
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_download2go) {
            download2go();
            return true;
        }
        if (itemId == R.id.menu_share) {
            // Shares the current article through SocialMedia.
            SocialMedia.share(this, audioArticle);
            return true;
        }
        // Unknown ids go to the superclass.
        Log.w(TAG, "onOptionsItemSelected: unknown menu item id " + item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paused playback is stopped when the screen goes away, while ongoing playback keeps
        // running.
        if (mediaController != null && mediaController.getPlaybackState()
                                                      .getState() == PlaybackStateCompat.STATE_PAUSED) {
            mediaController.getTransportControls()
                           .stop();
        }
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
        }
        // Shutting down here makes later scheduleSeekbarUpdate calls do nothing.
        mExecutorService.shutdownNow();
        if (audioPlaybackConnection != null) {
            getActivity().unbindService(audioPlaybackConnection);
            audioPlaybackConnection = null;
        }
    }

    /**
     * The first tick comes after 100 ms and then one every 1000 ms, each only posting to mHandler.
     */
    private void scheduleSeekbarUpdate() {
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown()) {
            // Post progress updates to the UI thread once per second
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    mHandler.post(mUpdateProgressTask);
                }
            }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            // cancel(false) lets a tick that is running finish. That tick only posts a runnable,
            // so a refresh may still land after the stop.
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * Always returns false, so no key event is consumed here.
     */
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return false;
    }

    /**
     * Bridges the service binding to this fragment's controller, metadata and playback state.
     */
    private class AudioPlaybackServiceConnection extends de.eldelio.ntv.main.audionews.AudioPlaybackServiceConnection {

        @Override
        protected void onServiceConnected(final AudioPlaybackBinder playbackBinder) {
            serviceBinder = playbackBinder;

            // Reset first so a stale controller isn't kept when the new session has no token.
            mediaController = null;

            MediaSessionCompat.Token token = serviceBinder.getSessionToken();

            // With no token nothing more happens and the player counts as not connected.
            if (token != null) {
                mediaController = new MediaControllerCompat(getActivity(), token);
                mediaController.registerCallback(mediaControllerCallback);

                if (playerControlsViewHolder != null) {
                    playerControlsViewHolder.setMediaController(mediaController);
                }

                // Marked connected before play starts, so the refresh can begin once the state
                // reports playback.
                fragmentPlaybackState.playerConnected(true);
                if (feed != null) {
                    serviceBinder.setPlayList(feed);
                }
                // The playlist is set before play, so the article is played within the feed when a
                // feed exists.
                if (audioArticle != null) {
                    if (feed != null) {
                        serviceBinder.setPlayList(feed);
                    }
                    serviceBinder.play(audioArticle);
                }

                // A search that arrived early is replayed now that the controller exists, then
                // cleared.
                if (pendingVoiceSearchQuery != null) {
                    onPlayFromSearch(pendingVoiceSearchQuery);
                    pendingVoiceSearchQuery = null;
                }

                // Callbacks report only changes, so the screen is synced once with the current
                // state, metadata, position and duration.
                updatePlayerControls();
                updateMetaData();
                updateProgress();
                updateDuration();
            }
        }

        @Override
        public void onServiceDisconnected() {
            // The controls lose the controller and the binder is cleared, so metadata updates fall
            // back to the session.
            playerControlsViewHolder.setMediaController(null);
            serviceBinder = null;
        }

        ;
    }

}

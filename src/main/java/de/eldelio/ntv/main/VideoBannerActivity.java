/*
 * Plays a VideoBanner full screen on a TextureView, with a tap-to-pause overlay offering close,
 * resume, open-target and a volume slider. onCreate reads the banner from the extra set by launch,
 * gets a MediaPlayer from VideoFlowAdRepository, and closes the screen if there is no playback URL
 * or no player. Playback starts once a drawing surface exists and restarts in onResume. It pauses
 * in onPause, on back and on touch, and completion finishes the activity. The slider and the
 * hardware volume keys both drive the STREAM_MUSIC level through volumeBar.
 */
package de.eldelio.ntv.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.ad.VideoFlowAdRepository;
import de.eldelio.ntv.data.ads.VideoBanner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import logging.Logger;
import de.eldelio.robotarms.util.StringUtils;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoBannerActivity extends FragmentActivity {

    private static final String LOG_TAG = Logger.tagFor(VideoBannerActivity.class);
    private VideoBanner videoBanner = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Kept so the previous Surface can be released when a size change replaces it with a new one.
     */
    private Surface videoSurface = null;
    private Handler handler = new Handler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set in onCreate and read by showOverlays and onKeyDown; its progress mirrors the
     * STREAM_MUSIC volume index.
     */
    private SeekBar volumeBar;

    private void hideOverlays() {
        findViewById(R.id.landscape_app_bar).setVisibility(View.GONE);
        findViewById(R.id.footerView).setVisibility(View.GONE);
        findViewById(R.id.dialogView).setVisibility(View.GONE);
    }

    /**
     * The banner travels as a Serializable extra under "videobanner", the key onCreate reads back,
     * so the activity works on a deserialized copy rather than the caller's instance.
     */
    public static void launch(Context context, VideoBanner videoBanner) {
        Intent intent = new Intent(context, VideoBannerActivity.class);
        intent.putExtra("videobanner", videoBanner);
        context.startActivity(intent);
    }

    private void showOverlays() {
        findViewById(R.id.landscape_app_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.footerView).setVisibility(View.VISIBLE);
        findViewById(R.id.dialogView).setVisibility(View.VISIBLE);
        // Re-reads the stream volume each time the overlays appear, so the slider shows the
        // current level, including changes made outside this screen.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(volumeMax);
        volumeBar.setProgress(volumeLevel);
    }

    /**
     * Resizes the video view to respect aspect ratio and to fit on screen.
     */
    private void fitVideoToScreen() {
        final View view = findViewById(R.id.video);
        // Posted to the view's message queue so the sizing runs after the current layout pass
        // rather than inside onResume or onConfigurationChanged.
        view.post(new Runnable() {
            @Override
            public void run() {
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                view.getMeasuredWidth();
                // Height over width, so a 1280x720 video gives 0.5625.
                float aspectRatio = videoHeight / videoWidth;
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // subtract the parent's padding
                if (view.getParent() != null) {
                    height -= ((View) view.getParent()).getPaddingTop() + ((View) view.getParent()).getPaddingBottom();
                    width -= ((View) view.getParent()).getPaddingLeft() + ((View) view.getParent()).getPaddingRight();
                }
                // fit video view to screen
                int fittedHeight = (int) (width * aspectRatio);
                // Width is fitted first: on a 1080x1920 portrait screen with no padding, 1080 *
                // 0.5625 gives 607, which fits, so the view becomes 1080x607. On a 1920x1080
                // screen the fitted height is exactly 1080, not larger, so the view fills the
                // screen; only a taller result switches to fitting by height.
                if (fittedHeight > height) {
                    width = (int) (height * (videoWidth / videoHeight));
                } else {
                    height = fittedHeight;
                }
                ViewGroup.LayoutParams layout = view.getLayoutParams();
                layout.width = width;
                layout.height = height;
                view.setLayoutParams(layout);
                view.requestLayout();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Playback is paused before the default back handling finishes the activity.
        mediaPlayer.pause();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitVideoToScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad_lightbox);
        videoBanner = (VideoBanner) getIntent().getSerializableExtra("videobanner");
        // Tracked only on the first creation, so an activity recreated from saved state does not
        // count the fullscreen event again.
        if (savedInstanceState == null) {
            VideoFlowAdRepository.getInstance().trackFullscreenEvent(videoBanner);
        }
        // Without a playback URL, for example on a slow mobile network, the screen closes before
        // any player or listener is set up; the return keeps the rest of onCreate from running.
        if (StringUtils.isEmpty(videoBanner.getPlaybackUrl())) {
            finish();
            return;
        }
        mediaPlayer = VideoFlowAdRepository.getInstance().getPlayer(videoBanner, null);
        if (mediaPlayer == null) {
            finish();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        TextureView videoView = (TextureView) findViewById(R.id.video);
        videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Playback starts here once a drawable surface exists; the Surface is stored so a
                // later size change can release it.
                Surface s = new Surface(surface);
                videoSurface = s;
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(s);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The new Surface is attached before the old one is released, so the player never
                // holds a released Surface.
                Surface s = new Surface(surface);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(s);
                }
                if (videoSurface != null) {
                    videoSurface.release();
                }
                videoSurface = s;
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        // pause and show the overlays on touch
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mediaPlayer.pause();
                    showOverlays();
                }
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // runs.
                return false;
            }
        });
        // attach the surface if it already exists
        if (videoView.isAvailable()) {
            // The availability callback does not fire for a texture that already exists, so in
            // this case playback is started by onResume.
            mediaPlayer.setSurface(new Surface(videoView.getSurfaceTexture()));
        }
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOverlays();
                mediaPlayer.start();
            }
        });
        findViewById(R.id.button_open_ad_target).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOverlays();
                // Overlays are hidden, but playback stays paused while the repository opens the
                // click target.
                VideoFlowAdRepository.getInstance().openAdTarget(VideoBannerActivity.this, videoBanner);
            }
        });
        volumeBar = (SeekBar) findViewById(R.id.volume_bar);
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(volumeMax);
        volumeBar.setProgress(volumeLevel);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls from onKeyDown and
                // showOverlays also set the system volume; flags 0 shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Steps are a tenth of the maximum, at least 1: a maximum of 15 gives 1, a maximum of
            // 25 gives 2. The result is clamped to 0..max and the key is consumed, so the change
            // reaches the system only through volumeBar's listener.
            int increment = Math.max(1, volumeBar.getMax() / 10);
            volumeBar.setProgress(Math.max(0, volumeBar.getProgress() - increment));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int increment = Math.max(1, volumeBar.getMax() / 10);
            volumeBar.setProgress(Math.min(volumeBar.getMax(), volumeBar.getProgress() + increment));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fitVideoToScreen();
        final TextureView videoView = (TextureView) findViewById(R.id.video);
        if (mediaPlayer != null) {
            // The player plays at full gain, since the stream level already scales the output.
            float volume = 1.0f;
            mediaPlayer.setVolume(volume, volume);
            // Starts only when a surface exists and the player is not already playing; otherwise
            // onSurfaceTextureAvailable starts it later.
            if (videoView.isAvailable() && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
        // Overlays start hidden on every resume, even if the screen was left with them showing.
        hideOverlays();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }
}

package de.eldelio.ntv.main.staticcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;

/**
 * Overlay over a feed that points the user at a feature they have not tried yet. Which feature,
 * and whether one is due at all, the {@link Mentor} decides; the overlay records the user's answer
 * with it: accepting opens the feature, closing rejects the hint.
 */
public class TutorialOverlayActivity extends AppCompatActivity {

    private static final String EXTRA_FEATURE = "TutorialOverlayActivity.FEATURE";

    private Feature feature;
    private boolean answered = false;

    /**
     * Shows the overlay when the mentor suggests a hint that can be presented now. Does nothing
     * for a missing or finishing activity.
     */
    public static void showIfNeeded(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final NtvHandsetApplication application = AppFrameAccess.from(activity);
        final Mentor mentor = application != null ? application.getMentor() : null;
        final Feature feature = mentor != null ? mentor.suggestHint() : null;
        if (feature != null && feature.isPresentable(activity)) {
            mentor.hintOffered(feature);
            activity.startActivity(createIntent(activity, feature));
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    /** The same as {@link #showIfNeeded(Activity)}, under the name the media library calls. */
    public static void t0(final Activity activity) {
        showIfNeeded(activity);
    }

    static Intent createIntent(final Activity activity, final Feature feature) {
        return new Intent(activity, TutorialOverlayActivity.class).putExtra(EXTRA_FEATURE, feature.name());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String name = getIntent().getStringExtra(EXTRA_FEATURE);
        feature = name != null ? Feature.valueOf(name) : null;
        if (feature == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tutorial_overlay);
        ((TextView) findViewById(R.id.tutorial_text)).setText(hintText(feature));
        findViewById(R.id.tutorial_accept).setOnClickListener(v -> answer(true));
        findViewById(R.id.tutorial_close).setOnClickListener(v -> answer(false));
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(final boolean accepted) {
        if (!answered) {
            answered = true;
            final Mentor mentor = AppFrameAccess.from(this).getMentor();
            if (accepted) {
                mentor.hintAccepted(feature, this);
            } else {
                mentor.hintRejected(feature);
            }
        }
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private static int hintText(final Feature feature) {
        switch (feature) {
            case RUBRIC_PUSH:
                return R.string.tutorial_hint_rubric_push;
            case AUDIO_NEWS:
                return R.string.tutorial_hint_audio_news;
            case DAS_BESTE:
                return R.string.tutorial_hint_das_beste;
            case MY_TOPICS:
                return R.string.tutorial_hint_my_topics;
            case WEATHER:
                return R.string.tutorial_hint_weather;
            case SOCCER_PUSH:
                return R.string.tutorial_hint_soccer_push;
            case SOCCER:
                return R.string.tutorial_hint_soccer;
            case CUSTOMIZE_HOME:
                return R.string.tutorial_hint_customize_home;
            case D2G:
                return R.string.tutorial_hint_d2g;
            default:
                return R.string.tutorial_hint_news_bites;
        }
    }
}

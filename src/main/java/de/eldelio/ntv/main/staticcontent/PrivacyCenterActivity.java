package de.eldelio.ntv.main.staticcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import de.syvovio.consent.SourcePoint;

import logging.Logger;

/**
 * The privacy center: the consent platform's privacy manager, where the user reviews and changes
 * the consent given on first start. The activity ends when the manager closes.
 */
public class PrivacyCenterActivity extends AppCompatActivity {

    private static final String TAG = "PrivacyCenterActivity";

    public static Intent createIntent(final Activity activity) {
        return new Intent(activity, PrivacyCenterActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The manager is shown once; on recreation its view is gone, so the screen closes.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        SourcePoint.getInstance().showPrivacyManager(this, new SourcePoint.DefaultUICallbacks(container) {
            @Override
            public void onUIFinished(final View view) {
                super.onUIFinished(view);
                finish();
            }
        }, error -> {
            Logger.w(TAG, "privacy manager failed: " + error);
            finish();
        });
    }
}

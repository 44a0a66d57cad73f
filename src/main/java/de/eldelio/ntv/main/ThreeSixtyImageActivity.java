/*
 * Opens a 360° article full screen: createIntent stores the article under a fixed key, and
 * onCreate gives a new ThreeSixtyFragment the whole extras bundle as its arguments.
 */
package de.eldelio.ntv.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.threesixty.ThreeSixtyFragment;

import de.eldelio.ntv.data.Article;

/**
 * Shows a 360° image or video article full screen.
 */
public class ThreeSixtyImageActivity extends FragmentActivity {

    public static Intent createIntent(Context context, Article article) {
        Intent intent = new Intent(context, ThreeSixtyImageActivity.class);
        // The fragment receives these extras unchanged, so the article sits under this key in its
        // arguments.
        intent.putExtra("de.syvovio.INTENT_DATA_VIDEO", article);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment fragment = new ThreeSixtyFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}

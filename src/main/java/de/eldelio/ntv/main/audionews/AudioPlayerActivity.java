/*
 * On a fresh start, onCreate adds the fragment under a fixed tag; after recreation the restored
 * fragment is reused. handlePlayFromSearch() finds the fragment by that tag, both for the
 * launching intent and for intents that arrive later through onNewIntent.
 */
package de.eldelio.ntv.main.audionews;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import de.eldelio.ntv.appframe.NtvActionBarActivity;

/**
 * Phone screen of the audio player: holds an {@link AudioPlayerFragment} with the intent's extras
 * as arguments. A voice request (MEDIA_PLAY_FROM_SEARCH) is handed on to the fragment's
 * onPlayFromSearch.
 */
public class AudioPlayerActivity extends NtvActionBarActivity {

    private static final String FRAGMENT_TAG = "audio_player";

    public static Intent createIntent(final Context context) {
        return new Intent(context, AudioPlayerActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            final AudioPlayerFragment fragment = new AudioPlayerFragment();
            // The fragment always gets a non-null arguments bundle.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            // commitNow makes the fragment findable by its tag in handlePlayFromSearch() within
            // this same onCreate.
            getSupportFragmentManager().beginTransaction()
                                       .add(android.R.id.content, fragment, FRAGMENT_TAG)
                                       .commitNow();
        }
        handlePlayFromSearch(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handlePlayFromSearch(intent);
    }

    private void handlePlayFromSearch(final Intent intent) {
        if (intent != null && MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equals(intent.getAction())) {
            final AudioPlayerFragment fragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            // Without the fragment the voice request is dropped.
            if (fragment != null) {
                final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                // An empty query is filled in when none was given, so the fragment always finds
                // the QUERY key.
                if (!extras.containsKey(SearchManager.QUERY)) {
                    extras.putString(SearchManager.QUERY, "");
                }
                fragment.onPlayFromSearch(extras);
            }
        }
    }

    /**
     * The player's content is the service's playlist; there is nothing to reload here.
     */
    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void refresh(final boolean userAction, final boolean resetTab) {
    }
}

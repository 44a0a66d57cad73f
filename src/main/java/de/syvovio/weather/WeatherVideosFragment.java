package de.syvovio.weather;

import pixel.RubricPixelEvent;

import android.os.Bundle;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.main.FeedFragment2;
import de.eldelio.ntv.tracking.PixelBroker;

/**
 * Die WeatherVideosFragment ist lediglich eine Kapselung für das FeedFragment2, ohne Interstitial
 * und mit einem Tracking, das die Wetter-Rubrik und die Argumente des Fragments übermittelt.
 */

public class WeatherVideosFragment extends FeedFragment2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is set ahead of the base class setup.
        disableInterstitial();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void sendTracking() {
        // Tracking is sent only once a feed exists. The pixel carries the weather rubric from the
        // config and this fragment's arguments.
        if (feed != null) {
            final NtvApplication application = AppFrameAccess.applicationOf(this);
            final Rubric rubric = application.getRubricProvider()
                    .findRubricInConfig(MenuItemType.WEATHER, null);
            PixelBroker.track(new RubricPixelEvent(rubric, getArguments()), application);
        }
    }
}

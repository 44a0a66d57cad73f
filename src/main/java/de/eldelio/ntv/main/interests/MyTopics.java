/*
 * Process-wide singleton that tracks which section rubrics the user picked for "my topics" and
 * whether videos and galleries are included. All of it is read from the "interests" shared
 * preferences. The instance is created on the first getInstance call through the holder class,
 * whose initialization the JVM performs exactly once. The constructor registers a preference
 * listener that updates one flag or one rubric choice per change, and a config listener that
 * rebuilds the whole rubric map.
 */
package de.eldelio.ntv.main.interests;

import android.app.Application;
import android.content.SharedPreferences;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.VisibilityPolicy;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopics {
    /**
     * Maps each eligible rubric to whether it is selected. It stays null until the first refresh
     * and is then replaced as a whole, never rebuilt in place.
     */
    private Map<Rubric, Boolean> rubrics = null;
    private final SharedPreferences preferences;
    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly; without this
     * reference the listener could be collected.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    // Hier sind Videos bzw. Galerien gemeint, ob diese als separate Feedeinträge bei "MeineThemen" eingefügt werden.
    // false = keine Videos bzw. Galerien in der Liste der Themenfeeds.
    private boolean showGalleries;
    private boolean showVideos;

    public static MyTopics getInstance() {
        return LazyHolder.INSTANCE; }

    private MyTopics() {
        final NtvApplication app = NtvApplication.getCurrentApplication();
        final String galerieKey = app.getString(R.string.preferenceKeyMyTopicsGalleries);
        final String videoKey = app.getString(R.string.preferenceKeyMyTopicsVideos);

        preferences = app.getSharedPreferences(
                "interests",
                Application.MODE_PRIVATE);

        // ggf. vorher (losgelöst von den preferences) festgelegte Anzeige optionen (Galerien/Videos) wiederhestellen:
        showGalleries = preferences.getBoolean(galerieKey, true);
        showVideos = preferences.getBoolean(videoKey, true);

        // A change to either display key updates just that flag. While the rubric map is null or
        // empty, any other key triggers a full refresh. Otherwise the key is looked up as a
        // section rubric name and its entry is set; keys that match no rubric are ignored.
        preferenceListener = (sharedPreferences, key) -> {
                if(key.equals(galerieKey)) {
                    // The current value serves as the default, so a removed key leaves the flag
                    // unchanged.
                    showGalleries = preferences.getBoolean(galerieKey, showGalleries);
                } else if(key.equals(videoKey)) {
                    showVideos = preferences.getBoolean(videoKey, showVideos);
                } else if(StandardUtil.isEmpty(rubrics)) {
                    refreshRubrics();
                } else {
                    Rubric rubric = app.getRubricProvider().getRubric(MenuItemType.SECTION, key);
                    if(rubric != null) {
                        rubrics.put(rubric, preferences.getBoolean(key, false));
                    }
                }
        };
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        app.getApplicationConfig().addConfigListener(config -> refreshRubrics());
    }

    /**
     * Re-reads both flags, which default to true, and rebuilds the rubric map from scratch.
     */
    public void onPreferencesUpdated() {
        Application app = NtvApplication.getCurrentApplication();
        final String galerieKey = app.getString(R.string.preferenceKeyMyTopicsGalleries);
        final String videoKey = app.getString(R.string.preferenceKeyMyTopicsVideos);

        showGalleries = preferences.getBoolean(galerieKey, true);
        showVideos = preferences.getBoolean(videoKey, true);
        refreshRubrics();
    }

    /**
     * Only section rubrics with visibility ALWAYS and without mytopics.exclude set to "true" are
     * included. Each is selected when the boolean preference named after the rubric is true,
     * defaulting to false. The map is filled first and assigned last, so the field switches to the
     * new map in a single step.
     */
    private void refreshRubrics() {
        List<Rubric> rubrics = NtvApplication.getCurrentApplication().getRubricProvider().getRubrics();
        Map<Rubric, Boolean> rubricsBackup = new HashMap<>(rubrics.size());

        for (Rubric iter : rubrics) {
            // Nur Section-Feeds
            // Nur Sichtbare
            // Mit mytopics.exclude property einfach ausfiltern....
            if(iter.getItemType() == MenuItemType.SECTION
                    && iter.getVisibility() == VisibilityPolicy.ALWAYS
                    && !StandardUtil.noNull(iter.getProperty("mytopics.exclude")).equals("true")) {
                rubricsBackup.put(iter, preferences.getBoolean(iter.getName(), false));
            }
        }

        this.rubrics = rubricsBackup;
    }

    /**
     * Returns a new list on each call, in HashMap iteration order. That order is not defined, yet
     * it sets the fetch order in FetchMyTopics and so decides which duplicate article is kept.
     */
    public List<Rubric> getSelectedRubrics() {
        if(StandardUtil.isEmpty(rubrics)) {
            refreshRubrics();
        }

        List<Rubric> selection = new ArrayList<>();

        for(Map.Entry<Rubric, Boolean> e : rubrics.entrySet()) {
            if(e.getValue()) {
                selection.add(e.getKey());
            }
        }

        return selection;
    }

    public boolean isAnyRubricSelected() {
        // Refreshes only when the map is null, unlike getSelectedRubrics. It returns false when no
        // rubric is eligible.
        if(rubrics == null) {
            refreshRubrics();
        }

        for(Boolean value : rubrics.values()) {
            if (value) {
                return true;
            }
        }

        return false;
    }

    public boolean includeGalleries() {
        return showGalleries;
    }

    public boolean includeVideos() {
        return showVideos;
    }

    private static class LazyHolder {
        private static MyTopics INSTANCE = new MyTopics();
    }
}

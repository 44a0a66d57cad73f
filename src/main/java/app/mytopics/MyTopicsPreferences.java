/*
 * Keeps in-memory copies of the My Topics choices held in the "interests" shared preferences: two
 * media toggles and a map from each eligible rubric to whether it is selected. A rubric is
 * eligible when it is a SECTION item, has visibility ALWAYS and its mytopics.exclude property is
 * not "true"; its selection is read under its name as key, defaulting to false. A preference
 * listener keeps the copies current one key at a time, a config listener rebuilds the whole map,
 * and queries build it lazily when it is still missing.
 */
package app.mytopics;

import android.content.Context;
import android.content.SharedPreferences;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.VisibilityPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util2.CommonUtils;

public class MyTopicsPreferences {
	private final NtvApplication application;
	private final SharedPreferences prefs;
	private boolean galleriesEnabled;
	private boolean videosEnabled;
	private Map rubricSelections = null;
	/**
	 * Kept in a field because shared preferences hold their change listeners weakly; a lambda
	 * referenced nowhere else could be garbage collected and stop firing.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	public MyTopicsPreferences(NtvApplication app) {
		this.application = app;
		String galleriesKey = application.getString(R.string.preferenceKeyMyTopicsGalleries);
		String videosKey = application.getString(R.string.preferenceKeyMyTopicsVideos);
		prefs = application.getSharedPreferences("interests", Context.MODE_PRIVATE);
		galleriesEnabled = prefs.getBoolean(galleriesKey, true);
		videosEnabled = prefs.getBoolean(videosKey, true);
		prefsListener = (sharedPreferences, key) -> onPreferenceChanged(galleriesKey, videosKey, sharedPreferences, key);
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
		app.getApplicationConfig().addChangeListener(config -> this.onConfigChanged(config));
	}
	private void onPreferenceChanged(String galleriesKey, String videosKey, SharedPreferences sharedPreferences, String key) {
		if (key.equals(galleriesKey)) {
			galleriesEnabled = prefs.getBoolean(galleriesKey, galleriesEnabled);
		} else if(key.equals(videosKey)) {
			videosEnabled = prefs.getBoolean(videosKey, videosEnabled);
		} else if (CommonUtils.isEmptyMap(rubricSelections)) {
			reloadSelections();
		} else {
			Rubric rubric = application.getRubricProvider().getRubric(MenuItemType.SECTION, key);
			if (rubric != null && rubric.getItemType() == MenuItemType.SECTION && rubric.getVisibility() == VisibilityPolicy.ALWAYS && !CommonUtils.nullToEmpty(rubric.getProperty("mytopics.exclude")).equals("true")){
				rubricSelections.put(rubric, prefs.getBoolean(key, false));
			}
		}
	}
	private void onConfigChanged(ApplicationConfig config) {
		reloadSelections();
	}
	private void reloadSelections() {
		List<Rubric> sections = application.getRubricProvider().getRubrics();
		// Built in a local map and assigned only when complete, replacing the old selections
		// instead of merging into them.
		Map rubric2bool = new HashMap(sections.size());
		Iterator iter = sections.iterator();
		Rubric rubric;
		while (iter.hasNext()) {
			rubric = (Rubric) iter.next();
			if (rubric.getItemType() == MenuItemType.SECTION && rubric.getVisibility() == VisibilityPolicy.ALWAYS && !CommonUtils.nullToEmpty(rubric.getProperty("mytopics.exclude")).equals("true")) {
				rubric2bool.put(rubric, prefs.getBoolean(rubric.getName(), false));
			}
		}
		rubricSelections = rubric2bool;
	}

	public List getSelectedRubrics() {
		if (CommonUtils.isEmptyMap(rubricSelections)) {
			reloadSelections();
		}
		// Order follows HashMap iteration, not the rubric list, so the loader's fetch order, and
		// with it which duplicate article survives, is not tied to configuration order.
		ArrayList arrayList = new ArrayList();
		Iterator iter = rubricSelections.entrySet().iterator();
		Map.Entry entry;
		while (iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			if ((Boolean)(entry.getValue())){
				arrayList.add((Rubric) entry.getKey());
			}
		}
		return arrayList;
	}

	public boolean getGalleriesEnabled() {
		return galleriesEnabled;
	}

	public boolean getVideosEnabled() {
		return videosEnabled;
	}

	public boolean hasSelectedRubrics() {
		// Unlike getSelectedRubrics, an empty map is not rebuilt here, only a null one.
		if (rubricSelections == null) {
			reloadSelections();
		}
		Iterator iter = rubricSelections.values().iterator();
		Boolean bool;
		while (iter.hasNext()) {
			bool = (Boolean) iter.next();
			if (bool) {
				return true;
			}
		}
		return false;
	}
	public void reload() {
		Context context = application;
		String galleriesKey = context.getString(R.string.preferenceKeyMyTopicsGalleries);
		String videosKey = context.getString(R.string.preferenceKeyMyTopicsVideos);
		galleriesEnabled = prefs.getBoolean(galleriesKey, true);
		videosEnabled = prefs.getBoolean(videosKey, true);
		reloadSelections();
	}
}

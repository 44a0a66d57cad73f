/*
 * Builds the "my topics" settings screen: it records feature usage, loads the XML preferences into
 * the "interests" shared-preferences file, attaches analytics listeners to the gallery and video
 * toggles, then adds one checkbox per eligible rubric to the topics category. Each rubric checkbox
 * is keyed by the rubric name, so its state is stored under that name. On pause, MyTopics is told
 * that the preferences changed. On stop, a background task looks for a subscribed rubric with id
 * "mytopics" and, if one is found, requests an immediate sync.
 */
package de.eldelio.ntv.main.preferences;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import de.eldelio.ntv.accessories.TeaserRepository;
import de.eldelio.ntv.accessories.db.RubricInfo;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.VisibilityPolicy;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;
import de.eldelio.ntv.main.interests.MyTopics;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.util.StandardUtil;

public class MyTopicsPreferenceFragment
	extends NtvPreferenceBaseFragment
{

	public MyTopicsPreferenceFragment()
	{
		super();
	}

	@Override
	protected void onCreatePreferences(Bundle savedInstanceState)
	{
		Mentor.get().recordUsage(Feature.MY_TOPICS);

		// This is set before the XML is inflated, so the declared preferences and the rubric
		// checkboxes added later all persist into the "interests" file rather than the default
		// one.
		getPreferenceManager().setSharedPreferencesName("interests");
		addPreferencesFromResource(R.xml.mytopicspreferences);

		findPreference(getString(R.string.preferenceKeyMyTopicsGalleries)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only Boolean values are reported. The listener returns true in every case, so
                // the change is always stored.
                if(newValue instanceof Boolean) {
                    PixelBroker.sendGoogleAnalyticsEvent("Meine Themen", "Bilderserien anzeigen", (Boolean) newValue ? "1" : "0");
                }
                return true;
            }
        });

		findPreference(getString(R.string.preferenceKeyMyTopicsVideos)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean) {
                    PixelBroker.sendGoogleAnalyticsEvent("Meine Themen", "Videos anzeigen", (Boolean) newValue ? "1" : "0");
                }
                return true;
            }
        });

		// The cast assumes the topics key names a PreferenceCategory; fillRubrics appends the
		// rubric rows to it.
		fillRubrics((PreferenceCategory)findPreference(getString(R.string.preferenceKeySectionTopics)));
	}

	private void fillRubrics(final PreferenceGroup topics)
	{
		for (final Rubric rubric : NtvApplication.getCurrentApplication().getRubricProvider().getRubrics())
		{
			// A rubric is skipped unless it is a section, always visible, and its
			// "mytopics.exclude" property is not "true".
			if (rubric.getItemType() != MenuItemType.SECTION ||
				rubric.getVisibility() != VisibilityPolicy.ALWAYS ||
				StandardUtil.noNull(rubric.getProperty("mytopics.exclude")).equals("true"))
				continue;
			final Preference preference = new CheckBoxPreference(getActivity());
			final String rubricName = rubric.getName();
			// The rubric name is both key and title, so two rubrics with the same name would share
			// one stored value.
			preference.setKey(rubricName);
			preference.setTitle(rubricName);
			preference.setIconSpaceReserved(false);
			// The rubric name becomes the event action; for example, switching on a rubric named
			// "Sport" sends action "Sport" with label "1".
			preference.setOnPreferenceChangeListener((p, n) -> {
				if(n instanceof Boolean) {
					PixelBroker.sendGoogleAnalyticsEvent("Meine Themen", rubricName, (Boolean) n ? "1" : "0");
				}
				return true;
			});
			preference.setWidgetLayoutResource(R.layout.preference_switch_button);
			topics.addPreference(preference);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// This runs after super.onPause, so MyTopics re-reads the selection the user just left.
		MyTopics.getInstance().onPreferencesUpdated();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// The repository lookup runs on the application's executor, off the calling thread. The
		// break ensures at most one sync request, even if "mytopics" were listed twice.
		NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().submit(new Runnable()
		{
			@Override
			public void run()
			{
				for (final RubricInfo rubricInfo : TeaserRepository.get().getSubscribedRubrics())
				{
					if ("mytopics".equals(rubricInfo.getId()))
					{
						TeaserRepository.get().requestSyncImmediate();
						break;
					}
				}
			}
		});
	}
}

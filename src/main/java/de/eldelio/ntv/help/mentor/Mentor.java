/*
 * Decides when to suggest one of a fixed list of app features to the user, and records feature
 * usage and hint reactions. Each kind of event goes into its own preference file, keyed by feature
 * tag and holding the latest timestamp. A global file holds start counts and the set of
 * initialized features. On construction it runs each new feature's initializer once and hooks into
 * the activity lifecycle to count main screen starts. suggestHint() combines the version gate, the
 * start count, the rejection cooldown and the event files into a random pick or null. A rejection
 * also stores the current version, which silences hints until a higher version is installed.
 */
package de.eldelio.ntv.help.mentor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tablet.MainActivity;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.Version;
import de.syvovio.appframe.BaseActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Mentor 
{
	private static final String TAG = Mentor.class.getSimpleName();

	private final Context context;
	/**
	 * Each of these five files maps a feature tag to the time in milliseconds of the last matching
	 * event; a new event overwrites the older one.
	 */
	private final SharedPreferences usedFeaturesPreferences;
	private final SharedPreferences offeredHintsPreferences;
	private final SharedPreferences rejectedHintsPreferences;
	private final SharedPreferences acceptedHintsPreferences;
	private final SharedPreferences globalEventsPreferences;
	private final Random random;
	/**
	 * Both hint candidates and new-feature initialization are limited to these features.
	 */
	private final Feature[] activatedFeatures;
	
	public Mentor( Application context )
	{
		this.context = context;
		usedFeaturesPreferences = context.getSharedPreferences( "used_features", Context.MODE_PRIVATE );
		offeredHintsPreferences = context.getSharedPreferences( "shown_hints", Context.MODE_PRIVATE );
		rejectedHintsPreferences = context.getSharedPreferences( "rejected_hints", Context.MODE_PRIVATE );
		acceptedHintsPreferences = context.getSharedPreferences( "accepted_hints", Context.MODE_PRIVATE );
		globalEventsPreferences = context.getSharedPreferences( "mentor_events", Context.MODE_PRIVATE );
		random = new Random();

		// FEATURE-TODO: Jedes neue Feature hier eintragen, damit der User genötigt
		// wird, es mindestens einmal verwenden zu müssen!
		activatedFeatures = new Feature[] { 
				Feature.RUBRIC_PUSH,
				Feature.AUDIO_NEWS,
				Feature.DAS_BESTE,
				Feature.MY_TOPICS,
				Feature.WEATHER,
				Feature.SOCCER_PUSH,
				Feature.SOCCER
		};

		// neue Features markieren
		boolean dirty = false;
		// Copies the stored set so the instance returned by SharedPreferences is not changed in
		// place.
		final Set<String> initializedFeatures = new HashSet<String>( globalEventsPreferences.getStringSet("initialized features", new HashSet<String>()) );
		for( Feature feature : activatedFeatures )
		{
			// An initializer that returns false leaves its tag unmarked, so it runs again the next
			// time a Mentor is constructed.
			if( !initializedFeatures.contains( feature.tag ) && feature.initializer.initialize(this) )
			{
				Log.i( TAG, "New feature initialized: " + feature.tag );
				dirty |= initializedFeatures.add( feature.tag );
			}
		}
		
		if(dirty)
		{
			synchronized( globalEventsPreferences )
			{
				globalEventsPreferences
				.edit()
				.putStringSet("initialized features", initializedFeatures)
				.apply();
			}
		}

		// Counting MainActivity starts depends on this registration; without it the "hint free
		// starts pending" flag is never cleared.
		context.registerActivityLifecycleCallbacks(new MentorActivityLifecycleCallbacks());
	}

	public void disable(Context context) 
	{
		// Stores the current version name; suggestHint() stays disabled until the running version
		// is higher than this value.
		PreferenceManager.getDefaultSharedPreferences(context)
		.edit()
		.putString(
				context.getString(
						R.string.preferenceKeyFeatureMentorEnabled), NtvApplication.getCurrentApplication().getVersionName())
						.apply();
	}

	public void recordUsage(Feature feature)
	{
		record( usedFeaturesPreferences, feature, "use" );
	}

	public void hintAccepted(Feature feature, Context context) 
	{
		track( acceptedHintsPreferences, "accept", feature );
		feature.present(context);
	}

	public void hintRejected(Feature feature) 
	{
		track( rejectedHintsPreferences, "reject", feature );		
		// Any rejection turns the mentor off for the current version, in addition to starting the
		// 28-day cooldown.
		disable(NtvApplication.getAppContext());
	}

	public void hintOffered(Feature feature) 
	{
		track( offeredHintsPreferences, "offer", feature );
	}

	public void track(SharedPreferences preferences, String category, Feature feature)
	{
		record( preferences, feature, category );
		PixelBroker.sendGoogleAnalyticsEvent( "hint", category, feature.tag );
	}

	private void record(final SharedPreferences sharedPreferences, final Feature feature, String category)
	{
		Log.d( TAG, category+": "+feature.tag );
		// Locks on the preferences object, the same lock the constructor uses for the global file.
		synchronized( sharedPreferences )
		{
			sharedPreferences.edit().putLong( feature.tag, System.currentTimeMillis() ).apply();
		}
	}
	
	public Feature suggestHint()
	{
		SharedPreferences globalPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Hints are allowed only for production, non-hotfix builds newer than the stored version,
		// which defaults to "1.0" when nothing is stored.
		boolean enabled = !NtvApplication.getCurrentApplication().getVersion().isHotfix() && 
				NtvApplication.getCurrentApplication().getVersion().isProductionRelease() &&
				NtvApplication.getCurrentApplication().getVersion().isHigherThan( 
						new Version(globalPreferences.getString(
								context.getString(R.string.preferenceKeyFeatureMentorEnabled), "1.0")));
		
		// The pending flag defaults to true, so no hint is offered until the fourth MainActivity
		// start.
		if( enabled && !globalEventsPreferences.getBoolean("hint free starts pending", true) && !isLatestRejectionPenalty())
		{
			long current = System.currentTimeMillis();		
			List<Feature> potentialHintCandidates = new ArrayList<Feature>( Arrays.asList( activatedFeatures) );

			// Features that have been used, rejected or accepted are dropped. Offered hints are
			// not dropped, so one feature can be offered again.
			stripPresentFeatures(potentialHintCandidates, usedFeaturesPreferences);
			stripPresentFeatures(potentialHintCandidates, rejectedHintsPreferences);
			stripPresentFeatures(potentialHintCandidates, acceptedHintsPreferences);
			
			// Even with candidates left, a hint is returned only in 1 of 20 calls (nextInt(20) ==
			// 0), and then a candidate is picked uniformly at random.
			return potentialHintCandidates.isEmpty()
					? null
					: random.nextInt( 20 ) == 0
						? potentialHintCandidates.get( random.nextInt( potentialHintCandidates.size() ) )
						: null;
		}
		else
			return null;
	}

	private boolean isLatestRejectionPenalty() 
	{
		long current = System.currentTimeMillis();
		// A rejection stored less than 28 days ago blocks all hints, for any feature.
		long thirtyDaysBefore = current - TimeUnit.DAYS.toMillis( 28 );
		Map<String, ?> rejections = rejectedHintsPreferences.getAll();
		for( final String rejectedFeatureTag : rejections.keySet() )
			if(rejectedHintsPreferences.getLong( rejectedFeatureTag, Long.MIN_VALUE) > thirtyDaysBefore)
				return true;
		
		return false;
	}

	private void stripPresentFeatures(List<Feature> potentialHintCandidates, SharedPreferences preferences) 
	{
		stripRecentFeatures(potentialHintCandidates, preferences, Long.MIN_VALUE);
	}

	private void stripRecentFeatures(List<Feature> potentialHintCandidates, SharedPreferences preferences, long threshold)
	{
		for( Feature feature : activatedFeatures )
			if( preferences.getLong( feature.tag, Long.MIN_VALUE) > threshold )
				potentialHintCandidates.remove( feature );
	}
	
	public static Mentor get() 
	{
		// Casts the current application, so it only works when that application is an
		// NtvHandsetApplication.
		return ((NtvHandsetApplication) NtvHandsetApplication.getCurrentApplication()).getMentor();
	}

	public static Mentor getInstance()
	{
		return get();
	}

	public void onFeatureUsed(Feature feature)
	{
		recordUsage(feature);
	}

	public void markFeatureUsed(Feature feature)
	{
		recordUsage(feature);
	}

	public void notifyFeatureUsed(Feature feature)
	{
		recordUsage(feature);
	}

	/** The user dismissed the hint for this feature. */
	public void dismiss(Feature feature)
	{
		hintRejected(feature);
	}

	/** The user asked to see this feature. */
	public void showFeature(Feature feature)
	{
		hintAccepted(feature, context);
	}

	private class MentorActivityLifecycleCallbacks extends BaseActivityLifecycleCallbacks
	{
		@Override
		public void onActivityStarted(Activity activity) 
		{
			if( activity instanceof MainActivity)
			{
				// Example: on the first three starts the count goes 1, 2, 3 and the flag keeps its
				// default. The fourth start stores false.
				int mainActivityStarts = globalEventsPreferences.getInt("MainActivity started", 0)+1;
				final SharedPreferences.Editor edit = globalEventsPreferences.edit();
				if( mainActivityStarts > 3 )
				{
					edit.putBoolean("hint free starts pending", false);
				}
				
				edit.putInt("MainActivity started", mainActivityStarts).apply();
			}
		}
	}

	public void recordUsage( Rubric rubric )
	{
		final String rubricId = rubric.getId();
		if( rubricId == null )
			return;

		// Only these four rubric ids map to features; other ids, and a null id, record nothing.
		switch (rubricId)
		{
		case "audionews":
			recordUsage(Feature.AUDIO_NEWS);
			break;
		case "fu\u00dfballticker":
			recordUsage(Feature.SOCCER);
			break;
		case "dasbeste":
			recordUsage(Feature.DAS_BESTE);
			break;
		case "mytopics":
			recordUsage(Feature.MY_TOPICS);
			break;
		}
	}

}

/*
 * Builds the push-notification settings screen from the newspreferences XML plus one toggle per
 * channel in the application's push configuration: the default channel first, then an explanatory
 * label, then the other channels. From Android O on, each toggle is a NotificationIntentPreference
 * linked to a system notification channel. Below O, each toggle is a
 * SoundPickerNotificationPreference that also stores a per-channel sound. A toggle's state is read
 * from NewsPreferences, and flipping it subscribes or unsubscribes through NewsPreferences and
 * NewsService, then schedules a view refresh. onResume registers change listeners only when push
 * is usable and otherwise disables the screen; onPause unregisters them.
 */
package de.eldelio.ntv.main.preferences;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import de.codeelements.util.AndroidVersion;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.notification.NewsService;
import de.eldelio.ntv.notification.NotificationChannels;
import de.eldelio.ntv.notification.PushConfiguration;
import de.eldelio.robotarms.preference.TimeRangePreference;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsNotificationFragment extends NtvPreferenceBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * This is the resource URI of the bundled breaking-news sound, built once when the class
     * loads. Below O it serves as both a custom picker entry and the default sound for the default
     * channel.
     */
    private static final String NTV_NOTIFICATION_SOUND = "android.resource://" + NtvApplication.getCurrentApplication().getPackageName() + "/" + R.raw.ntv_breaking_news_sound;
    /**
     * Assigned in onCreatePreferences and read by updateSignalingDescription, which is therefore
     * only called after the assignment.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Maps a channel id to its toggle. createNotificationPreference fills it, and the delayed
     * refresh in subscribeNews and unsubscribeNews reads it; a repeated channel id replaces the
     * earlier entry.
     */
    private Map<String, Preference> channelPrefs = new HashMap<>();

    public NewsNotificationFragment()
    {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreatePreferences(Bundle savedInstanceState) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        NewsPreferences newsPreferences = NewsPreferences.getInstance();

        addPreferencesFromResource(R.xml.newspreferences);

        Preference notificationCenter = findPreference(getString(R.string.preferenceKeyNotificationCenter));
        // The app-notification-settings intent is attached only from O on. On older versions, or
        // when the XML lacks this entry, the row keeps whatever the XML declares.
        if(notificationCenter != null && AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
            Intent settingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getApplicationContext().getPackageName());
            notificationCenter.setIntent(settingsIntent);
        }

        // Assumes the channels key names a PreferenceCategory; both branches below add rows to it.
        PreferenceGroup notificationChannels = (PreferenceCategory)findPreference(getString(R.string.preferenceKeySectionNotifyChannels));

        PushConfiguration pushConfiguration = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
        // Without a push configuration, the channel category stays as the XML declares it, and
        // only the signaling summary is refreshed.
        if(pushConfiguration != null) {
            List<Channel> channels = pushConfiguration.getChannels();

            Preference channelInfo = new Preference(requireActivity());
            channelInfo.setIconSpaceReserved(false);
            // An empty channel list produces a single info row instead of toggles.
            if(StandardUtil.isEmpty(channels)) {
                channelInfo.setSummary(R.string.summary_notification_no_push);
                notificationChannels.addPreference(channelInfo);
            }
            else
            {
                // getDefaultChannel is dereferenced directly, so a non-empty channel list must
                // come with a default channel. Its teaser summary is replaced by the breaking-news
                // text.
                Channel defaultChannel = pushConfiguration.getDefaultChannel();
                String defaultChannelId = StandardUtil.noNull(defaultChannel.getId());

                Preference defaultChannelPref = createNotificationPreference(newsPreferences, defaultChannel);
                defaultChannelPref.setSummary(R.string.summary_notification_breaking_news);
                notificationChannels.addPreference(defaultChannelPref);

                Preference pushChannelLabel = new Preference(requireActivity());
                pushChannelLabel.setIconSpaceReserved(false);
                pushChannelLabel.setTitle(R.string.title_notification_channel_push);
                pushChannelLabel.setSummary(R.string.summary_notification_channel_push);
                notificationChannels.addPreference(pushChannelLabel);

                // The remaining channels follow the label in list order, and the id check keeps
                // the default from appearing twice. For example, channels [a (default), b, c]
                // produce rows a, label, b, c.
                for(Channel channel : channels) {
                    if(defaultChannelId.equals(channel.getId()))
                        continue;
                    notificationChannels.addPreference(createNotificationPreference(newsPreferences, channel));
                }
            }
        }

        updateSignalingDescription();
    }

    /**
     * Returns a toggle whose on/off state is backed by NewsPreferences for this channel and picks
     * the preference class by API level. Both branches register the toggle in channelPrefs.
     */
    private Preference createNotificationPreference(final NewsPreferences newsPreferences, final Channel channel)
    {
        if(AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
            NotificationIntentPreference preference = new NotificationIntentPreference(getActivity()) {
                @TargetApi(Build.VERSION_CODES.O)
                @Override
                protected boolean persistBoolean(final boolean value) {
                    // The subscription change happens before super.persistBoolean stores the flag,
                    // and true is returned whatever the superclass reports.
                    if (value)
                        subscribeNews(channel.getId());
                    else
                        unsubscribeNews(channel.getId());
                    super.persistBoolean(value);
                    // Per-rubric push usage is recorded only for non-default channels.
                    if(!channel.isDefault()) {
                        Mentor.get().recordUsage(Feature.RUBRIC_PUSH);
                    }

                    return true;
                }

                @Override
                protected boolean getPersistedBoolean(final boolean defaultReturnValue) {
                    // liefert Push-Einstellungen DIESES Channels
                    return newsPreferences.userWants(channel.getId());
                }
            };

            // Registered here so the delayed refresh after a subscription change can find this
            // row.
            channelPrefs.put(channel.getId(), preference);
            // Only the default channel passes true here.
            preference.setToggleableDefaultValue(channel.isDefault());
            // Links the row to the system notification channel derived from this push channel.
            preference.setNotificationChannelId(NotificationChannels.getNotificationChannelId(channel));
            preference.setTitle(channel.getLabel());
            preference.setSummary(channel.getTeaser());

            return preference;
        }
        else {
            SoundPickerNotificationPreference preference = new SoundPickerNotificationPreference(getActivity()) {
                @Override
                protected boolean persistBoolean(final boolean value) {
                    if (value)
                        subscribeNews(channel.getId());
                    else
                        unsubscribeNews(channel.getId());
                    super.persistBoolean(value);
                    if(!channel.isDefault()) {
                        Mentor.get().recordUsage(Feature.RUBRIC_PUSH);
                    }

                    return true;
                }

                @Override
                protected boolean getPersistedBoolean(final boolean defaultReturnValue) {
                    // liefert Push-Einstellungen DIESES Channels
                    return newsPreferences.userWants(channel.getId());
                }
            };
            channelPrefs.put(channel.getId(), preference);

            // Below O, the row also lets the user pick a notification sound.
            preference.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);

            // Breaking News:
            if (channel.isDefault()) {
                // besondere Eigenschaften für den Default-Channel
                preference.setCustomEntry(getString(R.string.label_breaking_news_sound), NTV_NOTIFICATION_SOUND);
                // The default channel starts with the bundled breaking-news sound.
                preference.setDefaultValue(NTV_NOTIFICATION_SOUND);
            } else {
                // Every other channel starts with the system's default notification sound.
                preference.setDefaultValue(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
            }

            preference.setToggleableDefaultValue(channel.isDefault());
            // Appending the channel id to the sound key gives each channel its own stored sound.
            preference.setKey(getString(R.string.preferenceKeyNotifySound) + channel.getId());
            preference.setTitle(channel.getLabel());
            preference.setSummary(channel.getTeaser());

            return preference;
        }
    }

	@Override
	public void onResume()
	{
		super.onResume();

		final NotificationManagerCompat manager = NotificationManagerCompat.from(NtvApplication.getAppContext());
		// Listeners are registered only if NewsService is supported and, from O on, notifications
		// are enabled for the app; below O the enabled check is skipped.
		if (NewsService.isSupported() && (AndroidVersion.isLowerThan(Build.VERSION_CODES.O) || manager.areNotificationsEnabled()))
		{
			// Both the default preferences and NewsPreferences' storage are watched; onPause
			// unregisters both.
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
			NewsPreferences.getInstance().getPreferenceStorage().registerOnSharedPreferenceChangeListener(this);
		}
		else
		{
			// Otherwise, every top-level row of the screen is disabled and a toast says push is
			// not available.
			final PreferenceScreen preferenceScreen = getPreferenceScreen();
			if (preferenceScreen != null)
			{
				final int count = preferenceScreen.getPreferenceCount();
				for (int i = 0; i < count; i++)
				{
					final Preference preference = preferenceScreen.getPreference(i);
					preference.setEnabled(false);
				}
			}
			Toast.makeText(getActivity(), R.string.message_push_not_supported, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

        // This runs even when onResume skipped registration; unregistering a listener that was
        // never registered does nothing.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        NewsPreferences.getInstance().getPreferenceStorage().unregisterOnSharedPreferenceChangeListener(this);
    }

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// Sound-picker rows open the custom dialog fragment by key. The call is still passed to
		// the superclass afterwards for every preference type.
		if(preference instanceof SoundPickerNotificationPreference)
			SoundPickerNotificationPreference.SoundPickerDialogFragment.show(this, preference.getKey());
		super.onDisplayPreferenceDialog(preference);
	}

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // changes need no handling here
    }

    /**
     * Below O, the summary lists vibration, light and quiet time; from O on, it shows only the
     * quiet time.
     */
    private void updateSignalingDescription()
    {
        final Preference signalingPreferences = findPreference(getString(R.string.preferenceKeyNotificationSignals));
        if (signalingPreferences != null)
        {
            final StringBuffer buffer = new StringBuffer();

            if (AndroidVersion.isLowerThan(Build.VERSION_CODES.O)) {
                buffer.append("Vibrieren: ");
                buffer.append(sharedPreferences.getBoolean(getString(R.string.preferenceKeyNotifyVibrate), false) ? "ein" : "aus");

                buffer.append("   -   Blinken: ");
                // The newline ends the first line. For example, below O with vibration on, light
                // off and sleep mode off, the summary reads "Vibrieren: ein   -   Blinken: aus",
                // then a newline, then "Ruhezeit: deaktiviert".
                buffer.append(sharedPreferences.getBoolean(getString(R.string.preferenceKeyNotifyLight), false) ? "ein" + "\n" : "aus" + "\n");

                buffer.append("Ruhezeit: ");
            }

            if(sharedPreferences.getBoolean(getString(R.string.preferenceSleepMode), false)) {
                // With no stored range, the string ":" is parsed. If the parsed range is not
                // valid, or sleep mode is off, "deaktiviert" is appended instead of a time range.
                final TimeRangePreference.TimeRange timeRange = new TimeRangePreference.TimeRange(sharedPreferences.getString(getString(R.string.preferenceKeySleepHoursTimeRange), ":"));
                if(timeRange.isValid()) {
                    buffer.append(timeRange.toDisplayString(getActivity()));
                }
                else
                {
                    buffer.append("deaktiviert");
                }
            }
            else {
                buffer.append("deaktiviert");
            }
            signalingPreferences.setSummary(buffer);
        }
    }

    /**
     * Records the subscription both locally and with NewsService, then refreshes the row after
     * 5000 ms. The lookup happens when the delay ends, so an id missing from channelPrefs does
     * nothing.
     */
    private void subscribeNews(String channelId) {
        NewsPreferences.getInstance().subscribe(channelId);
        NewsService.subscribe(getApplicationContext(), channelId);

        // refresh the channel's preference view after a delay
        new Handler().postDelayed(() -> {
            Preference preference = channelPrefs.get(channelId);
            if(preference instanceof SoundPickerNotificationPreference) {
                ((SoundPickerNotificationPreference)preference).updateView();
            }
            else if(AndroidVersion.isAtLeast(Build.VERSION_CODES.O) && preference instanceof NotificationIntentPreference) {
                ((NotificationIntentPreference)preference).updateView();
            }
        }, 5000);
    }

    /**
     * Mirrors subscribeNews for removal, with the same delayed row refresh.
     */
    private void unsubscribeNews(final String channelId) {
        NewsPreferences.getInstance().unsubscribe(channelId);
        NewsService.unsubscribe(getApplicationContext(), channelId);

        // refresh the channel's preference view after a delay
        new Handler().postDelayed(() -> {
            Preference preference = channelPrefs.get(channelId);
            if(preference instanceof SoundPickerNotificationPreference) {
                ((SoundPickerNotificationPreference)preference).updateView();
            }
            else if(AndroidVersion.isAtLeast(Build.VERSION_CODES.O) && preference instanceof NotificationIntentPreference) {
                ((NotificationIntentPreference)preference).updateView();
            }
        }, 5000);
    }
}

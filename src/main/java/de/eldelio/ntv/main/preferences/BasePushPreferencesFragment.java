/*
 * Shared base for the push settings pages. It builds one switch per push channel whose on/off
 * state is read from and written to the NewsPreferences subscriptions rather than a stored
 * boolean, and it mirrors each change to PushSubscriptionManager. On API 26 (O) and later each
 * channel is a NotificationIntentPreference keyed by the channel id; below that it is a
 * SoundPickerNotificationPreference that also offers a notification sound. Every created
 * preference is kept in preferenceMap by channel id so that later reloads and select-all logic can
 * reach it. onResume either registers change listeners or disables the page, and scheduleUpdate
 * collapses bursts of changes into one service update a second later.
 */
package de.eldelio.ntv.main.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import compat.SdkVersion;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.Channel.PushCategory;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.notification.PushSubscriptionManager;
import de.syvovio.push.NotificationManagerXKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

abstract public class BasePushPreferencesFragment extends BasePreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Maps channel id to the preference created for it. It is filled by createChannelPreference,
     * and a second channel with the same id replaces the first entry.
     */
    protected final Map<String, Preference> preferenceMap = new HashMap<>();
    /**
     * Non-null while an update is scheduled but has not run yet; scheduleUpdate checks it so that
     * no second update is queued.
     */
    private ScheduledFuture<?> pendingUpdate = null;

    protected NewsPreferences getNewsPreferences() {
        return getNtvApplication().getNewsPreferences();
    }

    private NtvApplication getNtvApplication() {
        return AppComponents.getNtvApplication(this);
    }

    /**
     * The subscription is stored locally first and then passed to PushSubscriptionManager. The
     * handler uses the calling thread's looper, and 5000 ms later refreshAfterSubscribe reloads
     * the channel's preference.
     */
    protected void subscribeChannel(String channelId) {
        getNewsPreferences()
                .subscribe(channelId);
        PushSubscriptionManager.subscribe(AppFrameAccess.from(this), channelId);
        new Handler().postDelayed(() -> refreshAfterSubscribe(channelId)
                , 5000);
    }

    /**
     * A channel with no entry in preferenceMap yields null, which matches neither instanceof test,
     * so nothing happens.
     */
    private void refreshAfterSubscribe(String channelId) {
        final Preference pref = preferenceMap.get(channelId);
        if (pref instanceof SoundPickerNotificationPreference) {
            ((SoundPickerNotificationPreference) pref).reloadSound();
        } else if (SdkVersion.isApiAtLeast(Build.VERSION_CODES.O)
                && pref instanceof NotificationIntentPreference) {
            ((NotificationIntentPreference) pref).reloadIntent();
        }
    }

    /**
     * Mirrors subscribeChannel: the local subscription is removed, PushSubscriptionManager is
     * told, and the preference is reloaded after the same 5000 ms delay.
     */
    protected void unsubscribeChannel(String channelId) {
        getNewsPreferences()
                .unsubscribe(channelId);
        PushSubscriptionManager.unsubscribe(AppFrameAccess.from(this), channelId);
        new Handler().postDelayed(() -> refreshAfterUnsubscribe(channelId)
                , 5000);
    }

    private void refreshAfterUnsubscribe(String channelId) {
        final Preference pref = preferenceMap.get(channelId);
        if (pref instanceof SoundPickerNotificationPreference) {
            ((SoundPickerNotificationPreference) pref).reloadSound();
        } else if (SdkVersion.isApiAtLeast(Build.VERSION_CODES.O)
                && pref instanceof NotificationIntentPreference) {
            ((NotificationIntentPreference) pref).reloadIntent();
        }
    }

    private static void updateNotificationService(FragmentActivity activity) {
        PushSubscriptionManager.updateService(activity);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The helper is attached with the preference key before super opens the dialog, so it is
        // in place when the sound picker appears.
        if(preference instanceof SoundPickerNotificationPreference) {
            SoundPickerNotificationPreference.Helper.attach(this, preference.getKey());
        }
        super.onDisplayPreferenceDialog(preference);
    }

    protected Preference createChannelPreference(Channel channel) {
        // Both branches override getPersistedBoolean and persistBoolean, so the switch never reads
        // a stored value of its own. Whether it is on comes only from NewsPreferences.isSubscribed
        // for this channel id.
        if (SdkVersion.isApiAtLeast(Build.VERSION_CODES.O)) {
            NotificationIntentPreference pref = new NotificationIntentPreference(requireActivity()) {
                @Override
                protected boolean getPersistedBoolean(boolean defaultReturnValue) {
                    return getNewsPreferences()
                            .isSubscribed(channel.getId());
                }

                @Override
                protected boolean persistBoolean(boolean value) {
                    // getPersistedBoolean ignores its argument, so this compares the new value
                    // with the current subscription. For example, with the channel subscribed, a
                    // value of true changes nothing and skips super, while false calls
                    // unsubscribeChannel and then super.persistBoolean(false).
                    if (value != getPersistedBoolean(value)) {
                        if (value) {
                            subscribeChannel(channel.getId());
                        } else {
                            unsubscribeChannel(channel.getId());
                        }
                        super.persistBoolean(value);
                    }
                    // The mentor feature hint is requested on every persist call for a non-default
                    // channel, even when nothing changed. Returning true reports the write as
                    // done.
                    if (!channel.isDefaultChannel()) {
                        resolveNtvApplication(application -> ((NtvHandsetApplication) application).getMentor().showFeature(Feature.RUBRIC_PUSH));
                    }
                    return true;
                }
            };

            preferenceMap.put(channel.getId(), pref);
            pref.setBreakingNews(channel.isDefaultChannel());
            // With a key and a default the switch takes its first state from the subscription
            // (getPersistedBoolean above).
            pref.setKey(channel.getId());
            pref.setDefaultValue(false);
            pref.setTitle(channel.getLabel());
            pref.setSummary(channel.getTeaser());
            return pref;

        } else {
            SoundPickerNotificationPreference pref = new SoundPickerNotificationPreference(requireActivity()) {
                @Override
                protected boolean getPersistedBoolean(boolean defaultReturnValue) {
                    return getNewsPreferences()
                            .isSubscribed(channel.getId());
                }

                @Override
                protected boolean persistBoolean(boolean value) {
                    // Unlike the O branch there is no comparison with the current subscription:
                    // each call subscribes or unsubscribes and then calls super.
                    if (value) {
                        subscribeChannel(channel.getId());
                    } else {
                        unsubscribeChannel(channel.getId());
                    }
                    super.persistBoolean(value);
                    if (!channel.isDefaultChannel()) {
                        resolveNtvApplication(application -> ((NtvHandsetApplication) application).getMentor().showFeature(Feature.RUBRIC_PUSH));
                    }
                    return true;
                }
            };

            preferenceMap.put(channel.getId(), pref);

            // The picker lists notification sounds. The default channel gets the bundled
            // breaking-news sound as its labelled option and default; other channels default to
            // the system notification sound.
            pref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            if (channel.isDefaultChannel()) {
                String defaultSoundUri = getDefaultSoundUri();
                pref.setBreakingNewsSound(getString(R.string.label_breaking_news_sound), defaultSoundUri);
                pref.setDefaultValue(defaultSoundUri);
            } else {
                pref.setDefaultValue(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        .toString());
            }
            pref.setBreakingNews(channel.isDefaultChannel());
            // The key is the sound key prefix plus the channel id, so each channel's sound is
            // stored apart from the others'. It also differs from the O-branch key, which is the
            // bare channel id.
            pref.setKey(getString(R.string.preferenceKeyNotifySound) + channel.getId());
            pref.setTitle(channel.getLabel());
            pref.setSummary(channel.getTeaser());
            return pref;
        }
    }

    protected void addChannelPreferences(@NonNull PreferenceGroup targetGroup, @NonNull List<Channel> channels, @NonNull PushCategory pushCategory, String breakingNewsChannelId) {
        // Keeps list order. A null breakingNewsChannelId excludes nothing, and channels of any
        // other category are skipped.
        for (Channel channel : channels) {
            if (breakingNewsChannelId != null && breakingNewsChannelId.equals(channel.getId())) {
                continue;
            }
            if (channel.getCategory() == pushCategory) {
                targetGroup.addPreference(createChannelPreference(channel));
            }
        }
    }

    protected String getDefaultSoundUri() {
        // Builds an android.resource URI inside this app's own package, used as the breaking-news
        // default sound.
        return "android.resource://" + requireContext().getPackageName() + "/2131951626";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both stores registered in onResume are unregistered here, whichever branch onResume
        // took.
        PreferenceManager.getDefaultSharedPreferences(getAppContext())
                .unregisterOnSharedPreferenceChangeListener(this);
        getNtvApplication().getNewsPreferences().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = requireActivity();
        // The title is read here rather than in onCreate, so a subclass can base it on state set
        // during createPreferences.
        final String title = getTitle();
        if(title != null) {
            activity.setTitle(title);
        }
        // Listeners are registered only when the news service is supported and notifications are
        // available. Otherwise each direct child of the preference screen is disabled and a short
        // toast is shown.
        if (AppFrameAccess.from(this).isNewsServiceSupported()
                && NotificationManagerXKt.areNotificationsAvailable(activity)) {
            PreferenceManager.getDefaultSharedPreferences(getAppContext())
                    .registerOnSharedPreferenceChangeListener(this);
            getNewsPreferences().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        } else {
            PreferenceGroup group = getPreferenceScreen();
            if(group != null) {
                for(int index = 0; index < group.getPreferenceCount(); index++) {
                    group.getPreference(index).setEnabled(false);
                }
            }
            Toast.makeText(getActivity(), R.string.message_push_not_supported, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Debounces service updates. The first call schedules applyPendingUpdate one second later on
     * the app's executor, and further calls before it runs are dropped; three calls within that
     * second lead to one updateService.
     */
    protected void scheduleUpdate() {
        if(pendingUpdate == null) {
            pendingUpdate = AppFrameAccess.from(this)
                    .getScheduledThreadPoolExecutor()
                    .schedule(() -> applyPendingUpdate(), 1, TimeUnit.SECONDS);
        }
    }

    private void applyPendingUpdate() {
        FragmentActivity activity = getActivity();
        // Cleared before the activity check so that a fragment detached in the meantime does not
        // block later scheduling. The update itself is moved to the UI thread.
        pendingUpdate = null;
        if (activity != null) {
            activity.runOnUiThread(() -> updateNotificationService(activity));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }
}

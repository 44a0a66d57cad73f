/*
 * Keeps the push channel state in one preferences file and moves each channel between the user's
 * selection and the backend state sets. addUserChannel and removeUserChannel change the selection,
 * queue the channel in SUBSCRIBE or UNSUBSCRIBE depending on SUBSCRIPTION_ACTIVE, and notify the
 * listeners. markChannelDone moves a confirmed change into or out of SUBSCRIPTION_ACTIVE, while
 * clearChannels and markUnregistered queue the whole selection again. setAvailableChannels records
 * the offered channels and prunes pending subscriptions. Many public methods only forward to these
 * operations.
 */
package de.eldelio.ntv.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.eldelio.ntv.appframe.NtvApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's push channel selection and the state of each channel's subscription at the push
 * backend, kept in their own shared preferences.
 *
 * A channel the user selects waits in the SUBSCRIBE set until the backend confirmed it
 * (markChannelDone), then it is SUBSCRIPTION_ACTIVE; a deselected channel waits in the
 * UNSUBSCRIBE set the same way. The registration id, config id and the times of the last
 * registration and reset are kept beside them, and the keys of the last push messages for the
 * duplicate filter.
 */
public class NewsPreferences
{
    public interface PushChannelListener
    {
        /**
         * Called with true after an add and false after a remove, once the edit has been applied.
         */
        void onPushChannelChanged(String channelId, boolean active);
    }

    private static final String PREFERENCES_NAME = "news_preferences";
    private static final String KEY_USER_CHANNELS = "userChannels";
    private static final String KEY_AVAILABLE_CHANNELS = "availableChannels";
    private static final String KEY_BREAKING_NEWS_CHANNEL = "breakingNewsChannel";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_CONFIG_ID = "configId";
    private static final String KEY_SERVER_ID = "serverId";
    private static final String KEY_LAST_REGISTRATION = "lastRegistrationTime";
    private static final String KEY_LAST_RESET = "lastResetTime";
    private static final String KEY_PAUSED = "pushPaused";
    private static final String KEY_RECENT_MESSAGES = "recentMessages";
    /**
     * Prefix of the keys of the state sets, e.g. state.SUBSCRIBE.
     */
    private static final String STATE_PREFIX = "state.";
    /** How many message keys the duplicate filter remembers. */
    private static final int RECENT_MESSAGES_KEPT = 50;

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the published
     * instance visible to other threads.
     */
    private static volatile NewsPreferences instance;

    private final SharedPreferences preferences;
    /**
     * Guarded by its own monitor; notifyListeners iterates a copy.
     */
    private final List<PushChannelListener> listeners = new ArrayList<>();

    public NewsPreferences(Context context)
    {
        // Uses the application context, so the instance holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static NewsPreferences getInstance()
    {
        if (instance == null) {
            synchronized (NewsPreferences.class) {
                if (instance == null) {
                    // Needs the current application to exist on the first call.
                    instance = new NewsPreferences(NtvApplication.getCurrentApplication());
                }
            }
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences()
    {
        return preferences;
    }

    /**
     * Returns the same object as getSharedPreferences.
     */
    public SharedPreferences getPreferenceStorage()
    {
        return preferences;
    }

    // ------------------------------------------------------------------ registration

    public String getRegistrationId()
    {
        return preferences.getString(KEY_REGISTRATION_ID, null);
    }

    /**
     * A new, non-empty id also stamps the registration time.
     */
    public void setRegistrationId(String registrationId)
    {
        final SharedPreferences.Editor editor = preferences.edit().putString(KEY_REGISTRATION_ID, registrationId);
        // The time is stamped only for a non-blank id that differs from the stored one; null or
        // blank ids are still written but keep the old time.
        if (registrationId != null && !registrationId.trim().isEmpty() && !registrationId.equals(getRegistrationId())) {
            editor.putLong(KEY_LAST_REGISTRATION, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** The id the push backend knows this device by: the registration id. */
    public String getNtvDeviceId()
    {
        return getRegistrationId();
    }

    public String getSubmittedRegistrationId()
    {
        // The submitted id is the stored registration id.
        return getRegistrationId();
    }

    public void clearRegistrationId()
    {
        // Also removes the registration time, so getLastRegistrationTime returns 0 afterwards.
        preferences.edit().remove(KEY_REGISTRATION_ID).remove(KEY_LAST_REGISTRATION).apply();
    }

    /** The device was removed at the backend: no id and no confirmed subscription are left. */
    public void markUnregistered()
    {
        // The selection survives: every selected channel is queued in SUBSCRIBE for the next
        // registration, as in clearChannels.
        preferences.edit()
                .remove(KEY_REGISTRATION_ID)
                .remove(KEY_LAST_REGISTRATION)
                .putStringSet(stateKey(SubscriptionState.SUBSCRIPTION_ACTIVE), Collections.<String>emptySet())
                .putStringSet(stateKey(SubscriptionState.UNSUBSCRIBE), Collections.<String>emptySet())
                .putStringSet(stateKey(SubscriptionState.SUBSCRIBE), getUserSelectedChannels())
                .apply();
    }

    /** A registration is still wanted while the user has selected any channel. */
    public boolean isRegistrationPending()
    {
        return !getUserSelectedChannels().isEmpty();
    }

    public long getLastRegistrationTime()
    {
        return preferences.getLong(KEY_LAST_REGISTRATION, 0L);
    }

    public void setLastRegistrationTime(long time)
    {
        preferences.edit().putLong(KEY_LAST_REGISTRATION, time).apply();
    }

    public long getLastUpdateTime()
    {
        // Alias of the registration time.
        return getLastRegistrationTime();
    }

    public long getLastChannelReset()
    {
        return preferences.getLong(KEY_LAST_RESET, 0L);
    }

    public void setLastChannelReset(long time)
    {
        preferences.edit().putLong(KEY_LAST_RESET, time).apply();
    }

    public void setLastResetTime(long time)
    {
        // Alias of setLastChannelReset; both write the same key.
        setLastChannelReset(time);
    }

    public String getConfigId()
    {
        return preferences.getString(KEY_CONFIG_ID, null);
    }

    public void setConfigId(String configId)
    {
        preferences.edit().putString(KEY_CONFIG_ID, configId).apply();
    }

    public String getStoredServerId()
    {
        return preferences.getString(KEY_SERVER_ID, null);
    }

    public void setStoredServerId(String serverId)
    {
        preferences.edit().putString(KEY_SERVER_ID, serverId).apply();
    }

    // ------------------------------------------------------------------ the user's selection

    public Set<String> getUserSelectedChannels()
    {
        // A copy, because the set SharedPreferences returns must not be modified, while callers
        // change this one freely.
        return new HashSet<>(preferences.getStringSet(KEY_USER_CHANNELS, Collections.<String>emptySet()));
    }

    public void setUserSelectedChannels(Set<String> channels)
    {
        // Applies the difference one channel at a time, removals first, so each change runs
        // through the state sets and notifies listeners; channels in both sets are untouched.
        final Set<String> old = getUserSelectedChannels();
        for (String channel : old) {
            if (!channels.contains(channel)) removeUserChannel(channel);
        }
        for (String channel : channels) {
            if (!old.contains(channel)) addUserChannel(channel);
        }
    }

    public Set<String> getSubscriptions()
    {
        return getUserSelectedChannels();
    }

    public void addUserChannel(String channelId)
    {
        // A pending unsubscribe is withdrawn, and only a channel not yet active is queued for
        // subscribing: a channel in UNSUBSCRIBE and SUBSCRIPTION_ACTIVE ends up only active.
        final Set<String> user = getUserSelectedChannels();
        final Set<String> subscribe = channelsFor(SubscriptionState.SUBSCRIBE);
        final Set<String> unsubscribe = channelsFor(SubscriptionState.UNSUBSCRIBE);
        user.add(channelId);
        unsubscribe.remove(channelId);
        if (!channelsFor(SubscriptionState.SUBSCRIPTION_ACTIVE).contains(channelId)) {
            subscribe.add(channelId);
        }
        // All three sets are written in one edit.
        preferences.edit()
                .putStringSet(KEY_USER_CHANNELS, user)
                .putStringSet(stateKey(SubscriptionState.SUBSCRIBE), subscribe)
                .putStringSet(stateKey(SubscriptionState.UNSUBSCRIBE), unsubscribe)
                .apply();
        // Listeners are notified even when the channel was already selected.
        notifyListeners(channelId, true);
    }

    public void removeUserChannel(String channelId)
    {
        final Set<String> user = getUserSelectedChannels();
        final Set<String> subscribe = channelsFor(SubscriptionState.SUBSCRIBE);
        final Set<String> unsubscribe = channelsFor(SubscriptionState.UNSUBSCRIBE);
        user.remove(channelId);
        // A pending subscribe is dropped, and only a channel the backend has as active needs an
        // unsubscribe: removing a channel that was only in SUBSCRIBE leaves it in no set.
        subscribe.remove(channelId);
        if (channelsFor(SubscriptionState.SUBSCRIPTION_ACTIVE).contains(channelId)) {
            unsubscribe.add(channelId);
        }
        preferences.edit()
                .putStringSet(KEY_USER_CHANNELS, user)
                .putStringSet(stateKey(SubscriptionState.SUBSCRIBE), subscribe)
                .putStringSet(stateKey(SubscriptionState.UNSUBSCRIBE), unsubscribe)
                .apply();
        notifyListeners(channelId, false);
    }

    /**
     * These six methods forward to addUserChannel or removeUserChannel.
     */
    public void addSubscription(String channelId) { addUserChannel(channelId); }

    public void removeSubscription(String channelId) { removeUserChannel(channelId); }

    public void subscribe(String channelId) { addUserChannel(channelId); }

    public void unsubscribe(String channelId) { removeUserChannel(channelId); }

    public void enable(String channelId) { addUserChannel(channelId); }

    public void disable(String channelId) { removeUserChannel(channelId); }

    public void subscribeAll(Collection<String> channelIds)
    {
        // Each channel writes its own edit and notifies listeners separately.
        for (String channelId : channelIds) addUserChannel(channelId);
    }

    public void unsubscribeAll(Collection<String> channelIds)
    {
        for (String channelId : channelIds) removeUserChannel(channelId);
    }

    public boolean userWants(String channelId)
    {
        // A null id is never wanted.
        return channelId != null && getUserSelectedChannels().contains(channelId);
    }

    /**
     * This and the next four methods are aliases of userWants.
     */
    public boolean isEnabled(String channelId) { return userWants(channelId); }

    public boolean isSubscribed(String channelId) { return userWants(channelId); }

    public boolean isChannelSubscribed(String channelId) { return userWants(channelId); }

    public boolean isPushChannelActive(String channelId) { return userWants(channelId); }

    public boolean isSelectedChannel(String channelId) { return userWants(channelId); }

    /** Whether a message of this channel is shown: selected, and push not paused. */
    public boolean isChannelWanted(String channelId)
    {
        return !isPushPaused() && userWants(channelId);
    }

    public boolean hasAnyEnabled()
    {
        return !getUserSelectedChannels().isEmpty();
    }

    public boolean isPushPaused()
    {
        // Pausing leaves the selection and the state sets untouched; within this class it is read
        // by isChannelWanted.
        return preferences.getBoolean(KEY_PAUSED, false);
    }

    public void setPushPaused(boolean paused)
    {
        preferences.edit().putBoolean(KEY_PAUSED, paused).apply();
    }

    public void addPushChannelListener(PushChannelListener listener)
    {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private void notifyListeners(String channelId, boolean active)
    {
        final List<PushChannelListener> copy;
        synchronized (listeners) {
            // The copy lets listeners run outside the lock, so a listener may add listeners
            // without a concurrent modification.
            copy = new ArrayList<>(listeners);
        }
        for (PushChannelListener listener : copy) {
            listener.onPushChannelChanged(channelId, active);
        }
    }

    // ------------------------------------------------------------------ breaking news

    public boolean userWantsBreakingNews()
    {
        // Without a stored default channel the id is null, and the result is false.
        return userWants(preferences.getString(KEY_BREAKING_NEWS_CHANNEL, null));
    }

    /** The breaking news offer shows where it may show and the user hasn't chosen the channel. */
    public boolean shouldShowBreakingNewsReminder(boolean allowed)
    {
        return allowed && !userWantsBreakingNews();
    }

    public boolean shouldShowBreakingNews(boolean allowed)
    {
        // Aliases of shouldShowBreakingNewsReminder, here and below.
        return shouldShowBreakingNewsReminder(allowed);
    }

    public boolean isPushReminderEnabled(boolean allowed)
    {
        return shouldShowBreakingNewsReminder(allowed);
    }

    // ------------------------------------------------------------------ backend state

    private static String stateKey(SubscriptionState state)
    {
        return STATE_PREFIX + state.name();
    }

    public Set<String> channelsFor(SubscriptionState state)
    {
        // A copy, like getUserSelectedChannels; a state never written gives an empty set.
        return new HashSet<>(preferences.getStringSet(stateKey(state), Collections.<String>emptySet()));
    }

    /**
     * This and the next method are aliases of channelsFor.
     */
    public Set<String> getChannelsByState(SubscriptionState state) { return channelsFor(state); }

    public Set<String> getChannelIds(SubscriptionState state) { return channelsFor(state); }

    /** The backend confirmed the change of the channel: it leaves the pending set. */
    public void markChannelDone(String channelId, SubscriptionState state)
    {
        // The channel leaves the given pending set; a confirmed subscribe adds it to the active
        // set, a confirmed unsubscribe removes it from there.
        final Set<String> pending = channelsFor(state);
        final Set<String> active = channelsFor(SubscriptionState.SUBSCRIPTION_ACTIVE);
        pending.remove(channelId);
        if (state == SubscriptionState.SUBSCRIBE) {
            active.add(channelId);
        } else if (state == SubscriptionState.UNSUBSCRIBE) {
            active.remove(channelId);
        }
        final SharedPreferences.Editor editor = preferences.edit()
                .putStringSet(stateKey(state), pending)
                .putStringSet(stateKey(SubscriptionState.SUBSCRIPTION_ACTIVE), active);
        // A channel the user selected again while its unsubscribe was pending is queued for
        // subscribing once the unsubscribe is confirmed.
        if (state == SubscriptionState.UNSUBSCRIBE && userWants(channelId)) {
            final Set<String> subscribe = channelsFor(SubscriptionState.SUBSCRIBE);
            subscribe.add(channelId);
            editor.putStringSet(stateKey(SubscriptionState.SUBSCRIBE), subscribe);
        }
        editor.apply();
    }

    public void updateChannelState(String channelId, SubscriptionState state)
    {
        // Alias of markChannelDone.
        markChannelDone(channelId, state);
    }

    public boolean isStateEmpty()
    {
        // True when no state set holds any channel.
        for (SubscriptionState state : SubscriptionState.values()) {
            if (!channelsFor(state).isEmpty()) return false;
        }
        return true;
    }

    /** The backend's subscriptions are gone: every selected channel waits to be subscribed again. */
    public void clearChannels()
    {
        // The selection itself stays; the active and unsubscribe sets are emptied.
        preferences.edit()
                .putStringSet(stateKey(SubscriptionState.SUBSCRIPTION_ACTIVE), Collections.<String>emptySet())
                .putStringSet(stateKey(SubscriptionState.UNSUBSCRIBE), Collections.<String>emptySet())
                .putStringSet(stateKey(SubscriptionState.SUBSCRIBE), getUserSelectedChannels())
                .apply();
    }

    /**
     * This and the next method are aliases of clearChannels.
     */
    public void clearSubscriptions() { clearChannels(); }

    public void markPendingSubscriptions() { clearChannels(); }

    /** After an app update every selected channel is subscribed again. */
    public void migrate() { clearChannels(); }

    /**
     * The channels the configuration offers. The first time, the channels marked for automatic
     * subscription and the default channel are selected; pending subscriptions of channels the
     * configuration no longer offers are dropped.
     */
    public void setAvailableChannels(List<Channel> channels)
    {
        final Set<String> ids = new HashSet<>();
        String breakingNewsChannel = null;
        for (Channel channel : channels) {
            ids.add(channel.getId());
            // The first default channel in list order becomes the breaking news channel; without
            // one the stored key is kept.
            if (breakingNewsChannel == null && channel.isDefaultChannel()) breakingNewsChannel = channel.getId();
        }
        // First time means the key was never written; even an empty list writes it, so every later
        // call is not the first.
        final boolean firstTime = !preferences.contains(KEY_AVAILABLE_CHANNELS);
        final Set<String> subscribe = channelsFor(SubscriptionState.SUBSCRIBE);
        // Pending subscriptions of channels no longer offered are dropped; the active and
        // unsubscribe sets are left as they are.
        subscribe.retainAll(ids);
        final SharedPreferences.Editor editor = preferences.edit()
                .putStringSet(KEY_AVAILABLE_CHANNELS, ids)
                .putStringSet(stateKey(SubscriptionState.SUBSCRIBE), subscribe);
        if (breakingNewsChannel != null) editor.putString(KEY_BREAKING_NEWS_CHANNEL, breakingNewsChannel);
        editor.apply();
        // Auto-selection runs after the edit, so addUserChannel sees the pruned SUBSCRIBE set, and
        // listeners are notified once per channel.
        if (firstTime) {
            for (Channel channel : channels) {
                if (channel.shouldAutoSubscribe() || channel.isDefaultChannel()) addUserChannel(channel.getId());
            }
        }
    }

    // ------------------------------------------------------------------ duplicate filter

    public boolean isNewMessage(PushMessage message)
    {
        // Compares the message's unique key with the stored recent keys.
        return !recentMessageKeys().contains(message.getUniqueKey());
    }

    public void recordMessage(PushMessage message)
    {
        final List<String> keys = recentMessageKeys();
        // A repeated key moves to the end; beyond 50 keys the oldest go, so the 51st distinct key
        // drops the first.
        keys.remove(message.getUniqueKey());
        keys.add(message.getUniqueKey());
        while (keys.size() > RECENT_MESSAGES_KEPT) keys.remove(0);
        // Stored as one newline-joined string, which the reader splits again on newlines.
        preferences.edit().putString(KEY_RECENT_MESSAGES, TextUtils.join("\n", keys)).apply();
    }

    public void storeMessage(PushMessage message)
    {
        recordMessage(message);
    }

    private List<String> recentMessageKeys()
    {
        final List<String> keys = new ArrayList<>();
        final String stored = preferences.getString(KEY_RECENT_MESSAGES, null);
        if (stored != null) {
            for (String key : stored.split("\n")) {
                // Empty pieces are skipped, so an empty stored string gives no keys.
                if (!key.isEmpty()) keys.add(key);
            }
        }
        return keys;
    }
}

/*
 * Builds the main push settings page from newspreferences.xml and wires each section to live data.
 * The breaking-news switch for the config's default channel is inserted directly. The news and
 * podcast sections are either filled inline with channel switches or, when declared as nested
 * screens, show a subscription count and open ChannelPreferencesFragment for that category. The
 * BraviTo entry shows a team count and opens its settings rubric, and the signals entry summarises
 * vibration, light and silent hours. Sub-pages replace this fragment's container and go on the
 * back stack.
 */
package de.eldelio.ntv.main.preferences;

import static de.eldelio.ntv.notification.Channel.PushCategory.NEWS;
import static de.eldelio.ntv.notification.Channel.PushCategory.PODCASTS;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import compat.SdkVersion;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.Channel.PushCategory;
import de.eldelio.ntv.notification.PushConfig;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.SubscriptionKey;
import de.eldelio.robotarms.preference.TimeRangePreference;
import de.syvovio.push.NotificationManagerXKt;
import app.util2.CommonUtils;

import java.util.List;
import java.util.Set;

/**
 * Fragmentklasse, die per PreferenceScreen aus dem XML res/xml/newspreferences.xml
 * aufgebaut wird.
 */
public class NotificationPreferencesFragment extends BasePushPreferencesFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    /**
     * Set in createPreferences; ChannelSummaryProvider reads its channel list each time it builds
     * a summary.
     */
    private PushConfig pushChannelConfig;

    protected NtvHandsetApplication requireNtvHandsetApplication() {
        return AppComponents.getHandsetApplication(this);
    }

    @NonNull
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this.getAppContext());
    }

    @Override
    protected void createPreferences(Bundle savedInstanceState) {
        addPreferencesFromResource(R.xml.newspreferences);

        Preference notificationCenter = findPreference(getString(R.string.preferenceKeyNotificationCenter));
        // The system notification-settings intent is only set from API 26, where notification
        // channels exist. Below that, the entry keeps whatever the XML gives it.
        if(notificationCenter != null && SdkVersion.isApiAtLeast(Build.VERSION_CODES.O)) {
            notificationCenter.setIntent(NotificationManagerXKt.createNotificationSettingsIntent(getAppContext()));
        }

        CheckBoxPreference pushEnabled = (CheckBoxPreference) findPreference(getString(R.string.preferenceKeyPushGlobalEnabled));
        if (pushEnabled != null) {
            pushEnabled.setOnPreferenceChangeListener((preference, newValue) -> onGlobalPushChanged(preference, newValue));
        }

        pushChannelConfig = AppFrameAccess.from(this)
                .getApplicationConfig().getPushConfig();
        // Without a push config both channel sections are hidden, and the breaking-news section
        // stays as the XML declares it.
        if (pushChannelConfig != null) {
            PreferenceGroup noNewsSubscription = (PreferenceGroup) findPreference(getString(R.string.preferenceKeySectionNotifyBreakingNews));
            List<Channel> channels = pushChannelConfig.getChannels();
            if(CommonUtils.isEmptyCollection(channels)) {
                noNewsSubscription.setSummary(R.string.summary_notification_no_push);
            } else {
                Channel breakingNewsChannel = pushChannelConfig.getDefaultChannel();
                // nullToEmpty turns a missing id into an empty one, which makes
                // ChannelSummaryProvider exclude no channel.
                String breakingNewsChannelId = CommonUtils.nullToEmpty(breakingNewsChannel.getId());

                // The default channel is built like any other channel switch and then given a
                // fixed title, summary and no icon gutter. Because it is added after
                // addPreferencesFromResource, removeIconSpace never reached it.
                Preference breakingNews = createChannelPreference(breakingNewsChannel);
                breakingNews.setTitle("Eilmeldungen");
                breakingNews.setSummary(R.string.summary_notification_breaking_news);
                breakingNews.setIconSpaceReserved(false);
                noNewsSubscription.addPreference(breakingNews);

                PreferenceGroup newsChannel = (PreferenceGroup) findPreference(getString(R.string.preferenceKeySectionNotifyNewsChannels));
                // A nested screen shows a live count and opens its own page on click; any other
                // group gets the channel switches inline. In both cases the breaking-news channel
                // is left out, since it already has its own switch.
                if (newsChannel instanceof PreferenceScreen) {
                    newsChannel.setSummaryProvider(new ChannelSummaryProvider(getString(R.string.summary_notification_channel_push),
                            NEWS, breakingNewsChannelId));
                    newsChannel.setOnPreferenceClickListener(pref -> openNewsChannelSettings(newsChannel, breakingNewsChannelId, pref));
                } else {
                    addChannelPreferences(newsChannel, channels, NEWS, breakingNewsChannelId);
                }

                PreferenceGroup podcastChannel = (PreferenceGroup) findPreference(getString(R.string.preferenceKeySectionNotifyPodcastChannels));
                // The podcast section is shown only when at least one channel has the PODCASTS
                // category, and no breaking-news exclusion applies to it.
                if (hasPodcastChannel(channels)) {
                    if (podcastChannel instanceof PreferenceScreen) {
                        podcastChannel.setSummaryProvider(new ChannelSummaryProvider(getString(R.string.summary_notification_podcast_push),
                                PODCASTS, null));
                        podcastChannel.setOnPreferenceClickListener(pref -> openPodcastChannelSettings(podcastChannel, pref));
                    } else {
                        addChannelPreferences(podcastChannel, channels, PODCASTS, null);
                    }
                } else {
                    // Wenn kein Pushkanal mit dieser Kategorie existiert, zeigen wir die
                    // Kategorie gar nicht an.
                    podcastChannel.setVisible(false);
                }

                Preference braviTo = findPreference(getString(R.string.preferenceKeySectionNotifyBraviTo));
                if (braviTo != null) {
                    braviTo.setSummaryProvider(new SportsPushSummaryProvider(getString(R.string.summary_notification_soccer_push)));
                    braviTo.setOnPreferenceClickListener(pref -> openBraviToSettings(pref));
                }
            }
        } else {
            // hide the channel sections
            ((PreferenceGroup) findPreference(getString(R.string.preferenceKeySectionNotifyNewsChannels)))
                    .setVisible(false);
            ((PreferenceGroup) findPreference(getString(R.string.preferenceKeySectionNotifyPodcastChannels)))
                    .setVisible(false);
        }
        // Runs on both branches so the signals entry has its summary on first display.
        updateSignalsSummary();
    }

    /** Back from the signals page shows the silent hours just set there. */
    @Override
    public void onResume() {
        super.onResume();
        updateSignalsSummary();
    }

    /**
     * The checkbox means push enabled while the stored flag means paused, hence the negation:
     * checked leads to setPushPaused(false). Returning true lets the checkbox store its value as
     * well; a non-Boolean value is accepted without effect.
     */
    private boolean onGlobalPushChanged(Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            getNewsPreferences().setPushPaused(!(Boolean) newValue);
            scheduleUpdate();
        }
        return true;
    }

    /**
     * With vibration on, light off and sleep mode off, this builds "Vibrieren: ein   -   Blinken:
     * aus\nRuhezeit: deaktiviert". The vibration and light part is added only when
     * SdkVersion.isApiLevel(O) holds; otherwise the summary is just the silent-hours text. The
     * time range appears only when sleep mode is on and the stored range, defaulting to ":", is
     * valid.
     */
    private void updateSignalsSummary() {
        Preference signalSettings = findPreference(getString(R.string.preferenceKeyNotificationSignals));
        if (signalSettings instanceof PreferenceScreen) {
            StringBuffer signals = new StringBuffer();
            if(SdkVersion.isApiLevel(Build.VERSION_CODES.O)) {
                signals.append("Vibrieren: ");
                boolean vibrieren = getPreferences().getBoolean(getString(R.string.preferenceKeyNotifyVibrate), false);
                boolean blinken = getPreferences().getBoolean(getString(R.string.preferenceKeyNotifyLight), false);
                signals.append(vibrieren ? "ein" : "aus");
                signals.append("   -   Blinken: ");
                signals.append(blinken ? "ein\n" : "aus\n");
                signals.append("Ruhezeit: ");
            }
            if(getPreferences().getBoolean(getString(R.string.preferenceSleepMode), false)) {
                TimeRangePreference.TimeRange sleepHours = new TimeRangePreference.TimeRange(getPreferences().getString(getString(R.string.preferenceKeySleepHoursTimeRange), ":"));
                if (sleepHours.isValid()) {
                    signals.append(sleepHours.toDisplayString(getActivity()));
                } else {
                    signals.append("deaktiviert");
                }
            } else {
                signals.append("deaktiviert");
            }

            signalSettings.setSummary(signals);
        }
    }

    /**
     * Passes the section key as the library's preference-root argument, plus the category and
     * breaking-news id, which ChannelPreferencesFragment reads as "PushCategory" and
     * "BN-Channel-ID". Replacing this fragment's own id swaps the page in place, and
     * addToBackStack makes Back return here.
     */
    private boolean openNewsChannelSettings(PreferenceGroup root, String breakingNewsChannelId, Preference pref) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        Bundle extras = new Bundle();
        extras.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", root.getKey());
        extras.putSerializable("PushCategory", NEWS);
        extras.putString("BN-Channel-ID", breakingNewsChannelId);
        transaction.replace(this.getId(), ChannelPreferencesFragment.class, extras);
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }

    /**
     * Works like openNewsChannelSettings but with PODCASTS and no breaking-news id, so the
     * sub-page excludes no channel.
     */
    private boolean openPodcastChannelSettings(PreferenceGroup root, Preference pref) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        Bundle extras = new Bundle();
        extras.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", root.getKey());
        extras.putSerializable("PushCategory", PODCASTS);
        transaction.replace(this.getId(), ChannelPreferencesFragment.class, extras);
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }

    /**
     * A nested screen of the XML (the signals and silent hours) opens as a page of its own, built
     * from that screen on.
     */
    @Override
    public boolean onPreferenceStartScreen(@NonNull PreferenceFragmentCompat caller, @NonNull PreferenceScreen pref) {
        Bundle extras = new Bundle();
        // ARG_PREFERENCE_ROOT tells the nested fragment which sub-screen of the XML to start from.
        extras.putString(ARG_PREFERENCE_ROOT, pref.getKey());
        getParentFragmentManager().beginTransaction()
                .replace(this.getId(), NestedPreferencesFragment.class, extras)
                .addToBackStack(null)
                .commit();
        return true;
    }

    /** One nested screen of res/xml/newspreferences.xml, named by the root key argument. */
    public static class NestedPreferencesFragment extends BasePushPreferencesFragment {
        @Override
        protected void createPreferences(Bundle savedInstanceState) {
            // Inflates the whole XML and roots the page at the given key, so the sub-page shares
            // the parent's preference keys. It relies on the arguments set in
            // onPreferenceStartScreen.
            setPreferencesFromResource(R.xml.newspreferences, getArguments().getString(ARG_PREFERENCE_ROOT));
        }
    }

    private boolean openBraviToSettings(Preference pref) {
        // Looks up the sports push settings rubric by menu type and opens it as a sub-navigation
        // level under this page's own rubric.
        final Rubric rubric = AppFrameAccess.from(this)
                .getRubricProvider().findRubric(MenuItemType.SOCCER_PUSH_SETTINGS, null);
        Bundle arguments = new Bundle();
        arguments.putBoolean("Bundle.IS_SUB_NAV_LEVEL", true);
        ArticleNavigator.open(requireActivity(), rubric, getRubric(), arguments);
        return true;
    }

    /**
     * Counts the subscribed channels of one category, leaving out the breaking-news channel. It
     * renders the section title, a shrunken spacer line and the count.
     */
    private class ChannelSummaryProvider implements Preference.SummaryProvider {
        private Channel.PushCategory category;
        private String title;
        private String channelId;

        public ChannelSummaryProvider(String title, Channel.PushCategory newsChannels,
                                      String breakingNewsChannelId) {
            this.title = title;
            this.category = newsChannels;
            this.channelId = breakingNewsChannelId;
        }

        /**
         * Recomputed whenever the library asks for the summary. Example: NEWS channels a, b and c,
         * with a as breaking news and subscriptions {a, c}; a is skipped and c counts, giving a
         * count of 1.
         */
        @Override
        public CharSequence provideSummary(Preference preference) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            Set<String> subscriptions = getNewsPreferences().getSubscriptions();
            int count = 0;
            for (Channel channel : pushChannelConfig.getChannels()) {
                if (channel.getCategory() == category) {
                    // An empty or null id turns the exclusion off, as for the podcast section.
                    if (!CommonUtils.isEmpty(channelId) && channelId.equals(channel.getId())) {
                        continue;
                    }
                    if (subscriptions.contains(channel.getId())) {
                        ++count;
                    }
                }
            }

            builder.append(title).append("\n");
            // The newline carries RelativeSizeSpan(0.4f), so the gap between title and count is
            // 40% of a normal line.
            builder.append("\n", new RelativeSizeSpan(0.4f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(getString(R.string.summary_selected_items, count));

            return builder;
        }
    }

    /**
     * Sums the followed teams over all leagues and appends a paused label while sports push is
     * silenced.
     */
    private class SportsPushSummaryProvider implements Preference.SummaryProvider {
        /**
         * Resolved when the provider is constructed, so the provider must be created while the
         * fragment is attached, as it is in createPreferences.
         */
        final BraviToManager sportsPushManager = requireNtvHandsetApplication().getSportsPushManager();
        private String title;

        public SportsPushSummaryProvider(String title) {
            this.title = title;
        }

        @Override
        public CharSequence provideSummary(Preference preference) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            getNewsPreferences().getSubscriptions();
            int count = 0;
            for (SubscriptionKey key : (List<SubscriptionKey>) sportsPushManager.getLeagues()) {
                // Two leagues with 3 and 1 followed teams give a count of 4.
                count += sportsPushManager.getTeamCountInLeague(key);
            }

            builder.append(title).append("\n");
            builder.append("\n", new RelativeSizeSpan(0.4f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(getString(R.string.summary_selected_items, count));
            if (sportsPushManager.isSilenced()) {
                builder.append(" ").append(getString(R.string.summary_state_paused));
            }

            return builder;
        }
    }

    /**
     * Returns true as soon as one channel has the PODCASTS category; an empty list gives false.
     */
    private boolean hasPodcastChannel(List<Channel> channels) {
        for (Channel channel : channels) {
            if (channel.getCategory() == PODCASTS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sub-page listing the channels of one category, with a select-all checkbox. It reads
     * "PushCategory" and optionally "BN-Channel-ID" from the arguments given by
     * openNewsChannelSettings or openPodcastChannelSettings.
     */
    public static class ChannelPreferencesFragment extends BasePushPreferencesFragment {
        private PushCategory pushCategory;
        private PushConfig pushConfig;
        /**
         * Bound to the main looper, so refreshChannelStates runs on the UI thread after the
         * current event.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        protected void createPreferences(Bundle savedInstanceState) {
            final NtvHandsetApplication application = AppComponents
                    .getHandsetApplication(this);
            pushConfig = application.getApplicationConfig().getPushConfig();
            // Without a push config the page stays empty.
            if (pushConfig != null) {
                addPreferencesFromResource(R.xml.pushchannelpreferences);
                PreferenceGroup channelPrefs = (PreferenceGroup) findPreference(getString(R.string.preferenceKeySectionNotifyChannels));

                // getArguments() must be non-null here. A missing category stays null, gets an
                // empty summary and matches only channels whose category is null.
                pushCategory = (Channel.PushCategory) getArguments().getSerializable("PushCategory");
                final String breakingNewsChannelId = getArguments().getString("BN-Channel-ID");

                if (PushCategory.NEWS == pushCategory) {
                    channelPrefs.setSummary(R.string.summary_notification_channel_push);
                } else if (PushCategory.PODCASTS == pushCategory) {
                    channelPrefs.setSummary(R.string.summary_notification_podcast_push);
                } else {
                    channelPrefs.setSummary("");
                }

                addChannelPreferences(channelPrefs, pushConfig.getChannels(), pushCategory, breakingNewsChannelId);

                // Starts checked and is unchecked at the first listed channel that is not
                // subscribed; with no channels listed it stays checked.
                CheckBoxPreference selectAll = (CheckBoxPreference) findPreference("selectAll");
                if (selectAll != null) {
                    selectAll.setChecked(true);

                    for (String channelId : preferenceMap.keySet()) {
                        if (!application.getNewsPreferences().isSubscribed(channelId)) {
                            selectAll.setChecked(false);
                            break;
                        }
                    }
                    selectAll.setOnPreferenceChangeListener(
                            (preference, newValue) -> onSelectAllChanged(application, preference, newValue));
                }
            }
        }

        /**
         * Subscribes or unsubscribes every channel on this page in one call, schedules the
         * debounced service update, and posts a reload of each switch so it shows the new state.
         * Returning true lets the checkbox keep its new value.
         */
        private boolean onSelectAllChanged(NtvHandsetApplication application, Preference preference, Object newValue) {
            if (newValue instanceof Boolean) {
                if ((Boolean) newValue) {
                    application.getNewsPreferences().subscribeAll(preferenceMap.keySet());
                } else {
                    application.getNewsPreferences().unsubscribeAll(preferenceMap.keySet());
                }
                scheduleUpdate();
                handler.post(() -> refreshChannelStates());
            }
            return true;
        }

        /**
         * Applies the same reload as after a single subscribe, to every channel on this page and
         * without the 5000 ms delay.
         */
        private void refreshChannelStates() {
            for (Preference pref : preferenceMap.values()) {
                if (pref instanceof SoundPickerNotificationPreference) {
                    ((SoundPickerNotificationPreference) pref).reloadSound();
                } else if (SdkVersion.isApiAtLeast(Build.VERSION_CODES.O)
                        && pref instanceof NotificationIntentPreference) {
                    ((NotificationIntentPreference) pref).reloadIntent();
                }
            }
        }

        @Override
        protected String getTitle() {
            // pushCategory is set in createPreferences, which runs before onResume reads the
            // title. A null category or one other than NEWS and PODCASTS falls back to the
            // rubric's page title.
            if (pushCategory != null) {
                switch (pushCategory) {
                    case NEWS:
                        return getString(R.string.title_notification_channel_push);
                    case PODCASTS:
                        return getString(R.string.title_notification_podcast_push);
                }
            }
            return super.getTitle();
        }
    }
}

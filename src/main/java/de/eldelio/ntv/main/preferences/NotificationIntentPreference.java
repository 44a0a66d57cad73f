package de.eldelio.ntv.main.preferences;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import de.eldelio.ntv.notification.NotificationBase;
import de.syvovio.push.NotificationManagerXKt;

/**
 * A push channel's row from Android O on: the switch subscribes the channel; sound, vibration
 * and light are the system's notification settings, which a long press on the row opens (the
 * breaking news channel's own settings, else the app's).
 */
public class NotificationIntentPreference extends SwitchPreferenceCompat {

    private boolean breakingNews = false;
    private Intent settingsIntent;

    public NotificationIntentPreference(Context context) {
        super(context);
        reloadIntent();
    }

    public void setBreakingNews(boolean breakingNews) {
        this.breakingNews = breakingNews;
        reloadIntent();
    }

    /**
     * Points the row at the current system settings of its notifications and redraws it.
     */
    public void reloadIntent() {
        if (breakingNews) {
            settingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, NotificationBase.CHANNEL_BREAKING_NEWS);
        } else {
            settingsIntent = NotificationManagerXKt.createNotificationSettingsIntent(getContext());
        }
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifyChanged();
    }

    public Intent getSettingsIntent() {
        return settingsIntent;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setOnLongClickListener(view -> {
            getContext().startActivity(settingsIntent);
            return true;
        });
    }
}

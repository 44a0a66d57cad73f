package de.eldelio.ntv.accessories;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Runs the teaser sync of the widget, the watch and the Gear off the main thread; start() keeps
 * it repeating, stop() ends the repetition.
 */
public class TeaserSyncService extends JobIntentService {

    static final String ACTION_PERFORM_SYNC = "de.syvovio.android.accessories.TeaserSyncService.PERFORM_SYNC";
    private static final int JOB_ID = 0x7eae;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, TeaserSyncService.class, JOB_ID, intent);
    }

    /** Syncs now and then about every 15 minutes. */
    public static void start(Context context) {
        TeaserRepository.get().requestSyncImmediate();
    }

    /** Cancels the repeating sync. */
    public static void stop(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            final Intent intent = new Intent(context, TeaserSyncReceiver.class).setAction(ACTION_PERFORM_SYNC);
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (ACTION_PERFORM_SYNC.equals(intent.getAction())) {
            new TeaserRepository.SyncTrigger().performSync();
        }
    }
}

/*
 * Runs the log tool screen with WorkManager started. Recording is turned on, then calls to both
 * logger APIs and an uncaught exception are written. The list is checked for order, level filter
 * and deletion by day. Writes reach the database and the list asynchronously, so the test
 * alternates idling the main looper with short sleeps and polls within a bounded loop.
 */
package de.eldelio.ntv.logging.logtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppServices;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.logging.LogLevel;
import de.eldelio.ntv.newsreader.lib.R;
import logging.Logger;

/**
 * The log tool (job 80), opened with the intent the app's "logtool" link starts: it records the
 * app's log calls and crashes once recording is switched on, lists them newest first from the
 * chosen level on, and deletes the entries older than a chosen day.
 */
@RunWith(RobolectricTestRunner.class)
public class LogToolActivityTest {

    @Test
    public void recordsFiltersByLevelAndClearsOlderEntries() {
        AppRun.startWorkManager();
        LogToolActivity activity = Robolectric.buildActivity(LogToolActivity.class,
                LogToolActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.log_entries);

        ((CompoundButton) activity.findViewById(R.id.log_recording)).performClick();
        // Recording was switched on just before these calls, so they are stored. The idle after
        // each group lets its writes settle before the next group is logged.
        Logger.verbose("LogToolTest", "verbose call");
        Logger.debug("LogToolTest", "debug call");
        idle(5);
        Log.w("LogToolTest", "warning of the older logger");
        idle(5);
        Logger.error("LogToolTest", "failed", new IllegalArgumentException("bad input"));
        idle(5);
        // The JVM has no platform handler, which ends the process on a device; this one stands for
        // it and counts the crash entries stored by the time it runs.
        int[] storedBeforeEnd = {-1};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // The count queries the database directly, not the list, so it sees only what was
            // written before this handler runs.
            try (Cursor count = AppServices.from(RuntimeEnvironment.getApplication()).getLogRepository().getDatabase()
                    .getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM LogEntry WHERE msg = 'Uncaught exception'")) {
                count.moveToFirst();
                storedBeforeEnd[0] = count.getInt(0);
            }
        });
        // Installed after the test's handler, the repository's handler becomes the default one.
        // Calling it directly must store the crash entry and then reach the test's handler, which
        // turns the -1 into a count of 1.
        AppServices.from(RuntimeEnvironment.getApplication()).getLogRepository().installUncaughtHandler();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertEquals("the crash is stored before the process may end", 1, storedBeforeEnd[0]);

        // Work that earlier tests left running in this JVM may log too: the test reads its own entries.
        waitFor(() -> shownMessages(list).size() >= 4);
        List<String> shown = shownMessages(list);
        assertEquals("newest first, verbose below the default level is hidden",
                List.of("Uncaught exception", "failed", "warning of the older logger", "debug call"), shown);
        // The crash row shows level ASSERT, not ERROR, and its error column holds the exception's
        // class and message.
        View crashRow = list.getChildAt(rowOf(list, "Uncaught exception"));
        assertEquals("ASSERT", ((TextView) crashRow.findViewById(R.id.level)).getText().toString());
        assertTrue(((TextView) crashRow.findViewById(R.id.error)).getText().toString()
                .contains("IllegalStateException: crash"));

        ((Spinner) activity.findViewById(R.id.log_level)).setSelection(LogLevel.ERROR.ordinal());
        // The spinner is set by the ordinal of ERROR, so its items must follow the declaration
        // order of LogLevel. Only the crash and the error row remain.
        waitFor(() -> shownMessages(list).size() == 2);
        assertEquals(List.of("Uncaught exception", "failed"), shownMessages(list));

        // With today as the chosen day, today's rows are kept. With tomorrow, every row is older
        // and the list empties. The first check uses a fixed idle because no change is expected to
        // wait for.
        Calendar day = Calendar.getInstance();
        deleteOlderThan(activity, day);
        idle(300);
        assertEquals("entries of the chosen day are kept", 2, shownMessages(list).size());
        day.add(Calendar.DAY_OF_MONTH, 1);
        deleteOlderThan(activity, day);
        waitFor(() -> shownMessages(list).isEmpty());
    }

    /**
     * Opens the date picker through the clear button, sets the given day and confirms. Calendar
     * and updateDate both count months from zero, so the fields pass straight through.
     */
    private static void deleteOlderThan(LogToolActivity activity, Calendar day) {
        activity.findViewById(R.id.log_clear_older).performClick();
        idle(50);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    private static List<String> shownMessages(RecyclerView list) {
        // The list is measured and laid out at 1080 by 5000 first so it creates enough rows. Its
        // children are then only the rows it laid out, with their texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String message = ((TextView) list.getChildAt(i).findViewById(R.id.msg)).getText().toString();
            if (OWN.contains(message)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * "verbose call" is listed so that a verbose row would show up in the comparisons if the level
     * filter let it through.
     */
    private static final List<String> OWN = List.of("Uncaught exception", "failed", "warning of the older logger",
            "debug call", "verbose call");

    /**
     * Gives the child position of the first laid-out row with that message, or -1 when none
     * matches.
     */
    private static int rowOf(RecyclerView list, String message) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (message.equals(((TextView) list.getChildAt(i).findViewById(R.id.msg)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Polls up to 200 times, each time idling around a 25 ms sleep, so at least about 5 s pass. It
     * then checks once more so that a timeout fails with a message.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(25);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void idle(long millis) {
        // The looper is idled before the sleep, so posted work can start, and again after it, so
        // results posted from other threads during the sleep are handled.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package de.eldelio.ntv.accessories;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.appframe.NtvApplication;

/**
 * Job 74: the 15-minute alarm's broadcast syncs the teasers of the subscribed rubrics for the
 * widget, the watch and the Gear, off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaserSyncJobsTest {

    private static final String PERFORM_SYNC = "de.syvovio.android.accessories.TeaserSyncService.PERFORM_SYNC";

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    private static boolean sent(Application app, String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> action.equals(intent.getAction()));
    }

    private static boolean syncQueued(JobScheduler jobs) {
        return jobs.getAllPendingJobs().stream().anyMatch(job -> TeaserSyncService.class.getName().equals(job.getService().getClassName()));
    }

    @Test
    public void alarmSyncsTheSubscribedRubricsTeasers() throws Exception {
        AppRun.startMain();
        Application app = ApplicationProvider.getApplicationContext();
        // The repository resets the subscriptions once it opens and asks its subscribers again.
        TeaserRepository teasers = TeaserRepository.get();
        assertTrue(AppRun.waitFor(() -> sent(app, "de.syvovio.accessories.teaserrepository.RESUBSCRIBE")));
        FutureTask<Void> subscribe = new FutureTask<>(() -> teasers.subscribe(
                NtvApplication.getCurrentApplication().getRubricProvider().findRubricById("topnews")), null);
        new Thread(subscribe).start();
        subscribe.get();

        // The alarm goes to the receiver on the main thread, which hands the sync to the service.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertFalse(syncQueued(jobs));
        app.sendBroadcast(new Intent(PERFORM_SYNC).setClass(app, TeaserSyncReceiver.class));
        AppRun.idle();
        assertTrue(syncQueued(jobs));

        // The job runs the service's work off the main thread, as the system does.
        TeaserSyncService service = Robolectric.buildService(TeaserSyncService.class).create().get();
        FutureTask<Void> work = new FutureTask<>(() -> service.onHandleWork(new Intent(PERFORM_SYNC)), null);
        new Thread(work).start();
        AppRun.waitFor(work::isDone);
        work.get();

        List<String> headlines = new ArrayList<>();
        FutureTask<List<TeaserInfo>> stored = new FutureTask<>(() -> teasers.getTeasers("topnews"));
        new Thread(stored).start();
        for (TeaserInfo teaser : stored.get()) {
            headlines.add(teaser.getHeadline());
        }
        assertTrue(headlines.toString(), headlines.contains("Wintersturm zieht über Norddeutschland"));
        assertTrue(sent(app, "de.syvovio.accessories.teaserrepository.DATA_SYNC_COMPLETED"));
    }
}

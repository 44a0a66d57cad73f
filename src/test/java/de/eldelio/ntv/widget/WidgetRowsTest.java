package de.eldelio.ntv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import androidx.core.app.JobIntentService;
import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.accessories.TeaserRepository;
import de.eldelio.ntv.accessories.TeaserSyncService;
import de.eldelio.ntv.main.article.ArticleActivity;

/**
 * The home-screen widget (job 73): the manifest declares the provider and the service its rows come
 * from; a placed widget has its rubric synced, its rows show the teasers that the sync stored,
 * newest first, and a row's tap opens the article.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRowsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    private static <T> T inBackground(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        AppRun.waitFor(task::isDone);
        return task.get();
    }

    @Test
    public void placedWidgetShowsItsRubricsTeasersAndOpensTheirArticles() throws Exception {
        AppRun.startMain();
        Context context = ApplicationProvider.getApplicationContext();
        PackageManager packages = context.getPackageManager();
        assertEquals(R.xml.widget_info, packages.getReceiverInfo(new ComponentName(context, NtvWidgetProvider.class),
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // The widget host binds only a row service that asks for this permission.
        assertEquals(Manifest.permission.BIND_REMOTEVIEWS, packages.getServiceInfo(
                new ComponentName(context, NtvWidgetProvider.TeaserListService.class), 0).permission);

        // The placed widget subscribes its rubric (topnews by default) and asks for a sync, which
        // the sync job runs (once more if the start-up reset the subscriptions meanwhile). A new
        // process has no job enqueuer yet; Robolectric keeps an earlier test's, with its scheduler.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        int widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(NtvWidgetProvider.class, R.layout.widget_teasers);
        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        assertTrue(AppRun.waitFor(() -> jobs.getAllPendingJobs().stream()
                .anyMatch(job -> TeaserSyncService.class.getName().equals(job.getService().getClassName()))));
        AppRun.waitFor(() -> {
            try {
                return !inBackground(() -> {
                    new TeaserRepository.SyncTrigger().performSync();
                    return TeaserRepository.get().getTeasers("topnews");
                }).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        RemoteViewsService service = Robolectric.buildService(NtvWidgetProvider.TeaserListService.class).create().get();
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        inBackground(() -> {
            rows.onDataSetChanged();
            return null;
        });
        assertEquals(3, rows.getCount());
        List<String> first = AppRun.textsOf(rows.getViewAt(0).apply(context, new FrameLayout(context)));
        assertEquals(List.of("Unwetter", "Wintersturm zieht über Norddeutschland"), first);
        assertEquals(List.of("Nach langer Debatte", "Bundestag beschließt den Haushalt"),
                AppRun.textsOf(rows.getViewAt(2).apply(context, new FrameLayout(context))));

        // A tap on the row opens its article.
        AppRun.tapRow(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(R.id.widget_list), rows.getViewAt(2));
        Intent article = AppRun.follow(shadowOf((Application) context).getNextStartedActivity());
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://localhost:8765/articles/1001.xml", article.getDataString());
    }
}

package de.eldelio.ntv.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;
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
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;

/**
 * The home-screen widget (job 73): the manifest declares the provider and the service its rows come
 * from; the rows show the teasers that the sync stored for the widget's rubric, newest first.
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
    public void rowsShowTheSyncedTeasersOfTheWidgetsRubric() throws Exception {
        AppRun.startMain();
        Context context = ApplicationProvider.getApplicationContext();
        PackageManager packages = context.getPackageManager();
        assertEquals(R.xml.widget_info, packages.getReceiverInfo(new ComponentName(context, NtvWidgetProvider.class),
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // The widget host binds only a row service that asks for this permission.
        assertEquals(Manifest.permission.BIND_REMOTEVIEWS, packages.getServiceInfo(
                new ComponentName(context, NtvWidgetProvider.TeaserListService.class), 0).permission);
        int widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(NtvWidgetProvider.class, R.layout.widget_teasers);

        // Subscribed the way the Gear provider does, then synced (the start-up may reset the
        // subscriptions meanwhile: then once more).
        Rubric topNews = NtvApplication.getCurrentApplication().getRubricProvider().findRubricById("topnews");
        AppRun.waitFor(() -> {
            try {
                return !inBackground(() -> {
                    TeaserRepository teasers = TeaserRepository.get();
                    if (teasers.getSubscribedRubrics().isEmpty()) {
                        teasers.subscribe(topNews);
                    }
                    new TeaserRepository.SyncTrigger().performSync();
                    return teasers.getTeasers("topnews");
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
    }
}

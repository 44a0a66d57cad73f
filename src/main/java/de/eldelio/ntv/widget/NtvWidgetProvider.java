package de.eldelio.ntv.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.ExternalLinkReceiver;
import de.eldelio.ntv.accessories.TeaserRepository;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.widget.config.WidgetConfigurationRepository;

/**
 * The home-screen widget: the teasers of its configured rubric as a list; a tap opens the
 * article. The teaser repository syncs the widgets' rubrics; its broadcasts bring the synced rows
 * and ask for the subscriptions again once it has reset them.
 */
public class NtvWidgetProvider extends AppWidgetProvider {

    /** The action the widget's article taps reach ExternalLinkReceiver with. */
    public static final String ACTION_VIEW_ARTICLE = "de.eldelio.ntv.widget.VIEW_ARTICLE";
    private static final int MAX_TEASERS = 20;
    private static final String DATA_SYNC_COMPLETED = "de.syvovio.accessories.teaserrepository.DATA_SYNC_COMPLETED";
    private static final String RESUBSCRIBE = "de.syvovio.accessories.teaserrepository.RESUBSCRIBE";

    /**
     * Redraws every widget of the app and reloads their teasers (e.g. after the night mode or the
     * teasers changed).
     */
    public static void updateWidgets(Context context) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : new Class<?>[]{NtvWidgetProvider.class, NtvTextWidgetProvider.class}) {
            final int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
            if (ids != null && ids.length > 0) {
                update(context, manager, ids);
                manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DATA_SYNC_COMPLETED.equals(intent.getAction())) {
            updateWidgets(context);
        } else if (RESUBSCRIBE.equals(intent.getAction())) {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            for (Class<?> provider : new Class<?>[]{NtvWidgetProvider.class, NtvTextWidgetProvider.class}) {
                subscribe(manager.getAppWidgetIds(new ComponentName(context, provider)));
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context, appWidgetManager, appWidgetIds);
        subscribe(appWidgetIds);
    }

    /**
     * Subscribes the widgets' rubrics that the teaser repository doesn't sync yet and has them
     * synced now, off the main thread (both repositories read their databases).
     */
    private static void subscribe(final int[] appWidgetIds) {
        if (appWidgetIds.length == 0) {
            return;
        }
        NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().submit(() -> {
            final TeaserRepository teasers = TeaserRepository.get();
            for (int appWidgetId : appWidgetIds) {
                final String rubricId = WidgetConfigurationRepository.get().loadWidgetConfiguration(appWidgetId).getRubricId();
                final Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubricById(rubricId);
                if (rubric != null && teasers.getSubscribedRubrics().stream().noneMatch(info -> rubricId.equals(info.getId()))) {
                    teasers.subscribe(rubric);
                }
            }
            teasers.requestSyncImmediate();
        });
    }

    private static void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final Intent template = new Intent(ACTION_VIEW_ARTICLE).setClass(context, ExternalLinkReceiver.class);
        final PendingIntent open = PendingIntent.getActivity(context, 0, template,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        for (int appWidgetId : appWidgetIds) {
            final Intent adapter = new Intent(context, TeaserListService.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data makes each widget's adapter intent distinct.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_teasers);
            views.setRemoteAdapter(R.id.widget_list, adapter);
            views.setPendingIntentTemplate(R.id.widget_list, open);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The rows of a widget's list.
     */
    public static class TeaserListService extends RemoteViewsService {
        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            return new TeaserInfoViewsFactory(null, MAX_TEASERS, getPackageName(),
                    intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        }
    }
}

/*
 * Supplies rows for a text widget's collection view. One WidgetListFactory, kept in listFactory,
 * turns TeaserInfo objects into rows showing headline and subheadline, each with a click fill-in
 * intent carrying its teaser. Teaser lists arrive in the "dataList" extra of start commands and
 * replace the factory's list. Whichever of onStartCommand and onGetViewFactory runs first creates
 * the factory, and both reuse it afterwards, so data reaches the host in either order.
 */
package de.eldelio.ntv.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import de.eldelio.ntv.config.ConfigStore;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.robotarms.util.CollectionUtil;
import app.util2.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TextWidgetListService extends RemoteViewsService {
    private static final String logTag = LogUtil.makeLogTag(TextWidgetListService.class);
    private static final ConfigStore configStore = new ConfigStore();
    private WidgetListFactory listFactory = null;

    private class WidgetListFactory implements RemoteViewsFactory {
        /**
         * May be null; getCount then reports 0.
         */
        private List<TeaserInfo> teasers = null;

        private WidgetListFactory(ArrayList<TeaserInfo> teasers) {
            this.teasers = teasers;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return this.teasers != null ? this.teasers.size() : 0;
        }

        @Override
        public RemoteViews getViewAt(int i) {
            RemoteViews remoteViews = null;
            // Returns null when isValidIndex rejects i.
            if (CollectionUtil.isValidIndex(i, this.teasers)) {
                TeaserInfo teaserInfo = this.teasers.get(i);
                remoteViews = new RemoteViews(TextWidgetListService.this.getPackageName(), WidgetResources.Layout.widget_row_text);
                remoteViews.setTextViewText(WidgetResources.Id.subheadline, teaserInfo.getSubHeadline());
                remoteViews.setTextViewText(WidgetResources.Id.headline, teaserInfo.getHeadline());
                Intent intent = new Intent();
                // Under "extra_article_info" the click handler receives the whole teaser.
                intent.putExtra("extra_article_info", (Serializable) teaserInfo);
                remoteViews.setOnClickFillInIntent(WidgetResources.Id.text_row, intent);
            }
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // Ids are position plus one, so row 0 gets id 1. Ids are not stable across data
            // changes.
            return (long) (i + 1);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public void updateData(ArrayList<TeaserInfo> data) {
            Log.i(TextWidgetListService.logTag, new StringBuilder("received new data (size=").append(data != null ? data.size() : 0).append(")").toString());
            this.teasers = data;
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Before any start command, a fresh empty factory is created and kept, so data from later
        // start commands reaches it.
        if (this.listFactory == null) {
            this.listFactory = new WidgetListFactory(new ArrayList<TeaserInfo>());
        }
        return this.listFactory;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i(logTag, "TextWidget list service started");
        ArrayList teasers = null;
        if (intent != null) {
            // A missing extra yields null, which empties the widget list.
            teasers = intent.getParcelableArrayListExtra("dataList");
        }
        if (this.listFactory == null) {
            this.listFactory = new WidgetListFactory(teasers);
        } else {
            this.listFactory.updateData(teasers);
        }
        // A sticky restart delivers a null intent, which clears the list through the branch above.
        return START_STICKY;
    }
}

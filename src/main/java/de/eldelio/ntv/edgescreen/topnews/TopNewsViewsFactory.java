/*
 * Supplies RemoteViews rows built from a top-news RSS feed. onDataSetChanged fetches the feed
 * synchronously into the data list, and getCount reports the size of that list. getViewAt turns
 * the teaser at a position into a row: its text comes from TeaserTickerFormatter, and its click
 * fill-in intent carries the teaser itself as a serializable extra.
 */
package de.eldelio.ntv.edgescreen.topnews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import de.eldelio.ntv.edgescreen.R;
import de.eldelio.ntv.widget.BaseRemoteViewsFactory;
import de.eldelio.ntv.intent.ArticleIntentManager;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.ntv.rss.tasks.FetchWidgetFeedCallable;

import java.io.Serializable;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TopNewsViewsFactory extends BaseRemoteViewsFactory {
	public static final String TAG = TopNewsViewsFactory.class.getSimpleName();
	
	private final Context context;
	private final TeaserTickerFormatter teaserTickerFormatter;
	private List<TeaserInfo> data;
	
	public TopNewsViewsFactory(Context context) {
		// Keeps the application context, so the factory holds no reference to the component that
		// created it.
		this.context = context.getApplicationContext();
		this.teaserTickerFormatter = new TeaserTickerFormatter(this.context);
		new ArticleIntentManager();
	}
	
	@Override
	public void onDataSetChanged() {
		FetchWidgetFeedCallable callable = new FetchWidgetFeedCallable(context.getString(R.string.urlTopNewsRss));
		try {
			// If the call throws, data keeps its previous list, or stays null, so the rows from
			// the last successful fetch, or none, remain.
			data = callable.call();
		} catch (Exception e) {
			Log.e(TAG, "Fetching widget content failed.", e);
		}
	}

	@Override
	public int getCount() {
		// Reads the field once into a local, so the null check and size() see the same list even
		// if onDataSetChanged replaces it in between.
		List<TeaserInfo> data = this.data;
		return data == null ? 0 : data.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.cocktail_topnews_item);
		// position must be below the value getCount returned, and getCount returns zero while data
		// is null.
		final TeaserInfo teaser = data.get(position);
		view.setTextViewText(R.id.text, teaserTickerFormatter.format(teaser));
		Intent extras = new Intent();
		// The cast throws ClassCastException unless TeaserInfo implements Serializable.
		extras.putExtra("extra_article_info", (Serializable) teaser);
		view.setOnClickFillInIntent(R.id.text, extras);
		return view;
	}
}

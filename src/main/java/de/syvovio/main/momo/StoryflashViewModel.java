/*
 * Keeps one loadable Section resource per story-flash article, keyed by the article id that init
 * registers. Each story's feed is fetched lazily on the application's scheduled executor when
 * getStoryItems asks for that key. Data, error and loading status are posted from the background
 * thread to the same resource object that callers observe.
 */
package de.syvovio.main.momo;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.repository.MutableResource;
import de.syvovio.repository.Resource;

import article.loader.StartPageFeedFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

import app.util2.CommonUtils;
import app.util2.LogUtil;

public class StoryflashViewModel extends AndroidViewModel
{
	private static final String TAG = LogUtil.makeLogTag( StoryflashViewModel.class );
	private Map<String, MutableResource<Section>> storyResources;
	private Map<String, StoryFlashArticle> stories;

	public StoryflashViewModel( Application application )
	{
		super( application );
		stories = new HashMap<>();
		storyResources = new HashMap<>();
	}

	/**
	 * Does nothing unless an article is registered under the key. A fetch starts only when the
	 * resource has no data and is not already loading, so repeated calls while loading start no
	 * second fetch. After a failure or an empty result, data is null and the status is IDLE again,
	 * so the next call retries.
	 */
	private void loadStory( String url )
	{
		StoryFlashArticle storyFlashArticle = stories.get( url );
		if ( storyFlashArticle != null )
		{
			MutableResource<Section> resource = storyResources.get( url );
			if ( resource == null )
			{
				resource = new MutableResource<>();
				storyResources.put( url, resource );
			}

			if ( resource.getData() == null && resource.getLoadingStatus() != LoadingStatus.LOADING )
			{
				resource.postLoadingStatus( LoadingStatus.LOADING );

				NtvApplication application = AppFrameAccess.fromViewModel( this );
				MutableResource<Section> finalResource = resource;
				application.getScheduledThreadPoolExecutor().execute( () ->
				{
					try
					{
						StartPageFeedFetcher fetcher = new StartPageFeedFetcher( storyFlashArticle.getLinkUrl(),
								null,
								application.getApplicationConfig(),
								application );

						Feed feed = fetcher.call();
						// Only the first section of the fetched feed is used. A null feed or one
						// without sections posts null data.
						if ( feed != null && CommonUtils.hasItems( feed.getSections() ) )
						{
							finalResource.postData( (Section) feed.getSections().get( 0 ) );
						}
						else
						{
							finalResource.postData( null );
						}
						finalResource.postLoadingStatus( LoadingStatus.IDLE );
					}
					catch ( Exception e )
					{
						Logger.d( TAG, "failed to load story feed", e );
						// On failure, posts the error and null data, then resets to IDLE so later
						// requests can fetch again.
						finalResource.postError( e );
						finalResource.postData( null );
						finalResource.postLoadingStatus( LoadingStatus.IDLE );
					}

				} );
			}
		}
	}

	public Resource<Section> getStoryItems( String url )
	{
		// Returns the resource that init registered for the key, or null for an unknown key. The
		// load is triggered after the lookup, and its results arrive on the returned object.
		MutableResource<Section> storyItemsResource = storyResources.get( url );
		loadStory( url );
		return storyItemsResource;
	}

	/**
	 * Drops every existing resource, then registers each StoryFlashArticle and a fresh empty
	 * resource under its id. A later article with the same id replaces the earlier one, and an
	 * empty Section registers nothing.
	 */
	public void init( Section stories )
	{
		storyResources.clear();
		if ( !stories.isEmpty() )
		{
			for ( ContentItem item : (List<ContentItem>) stories.getItems() )
			{
				if ( item instanceof StoryFlashArticle )
				{
					this.stories.put( ( (StoryFlashArticle) item ).getId(), (StoryFlashArticle) item );
					storyResources.put( ( (StoryFlashArticle) item ).getId(), new MutableResource<>() );
				}
			}
		}
	}
}

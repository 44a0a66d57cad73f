/*
 * Runs searches one at a time on a single background thread. Result, error and loading status are
 * published through one shared resource, and the latest search term is exposed as live data.
 * Queued searches finish in submission order, each posting over the previous result. The executor
 * is shut down when the view model is cleared.
 */
package de.syvovio.main.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.data.config.Rubric;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.repository.MutableResource;
import de.syvovio.repository.Resource;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.search.SearchResultFetchTask;

public class SearchViewModel extends AndroidViewModel
{
	private MutableResource<SearchResult> searchResult;
	private Executor loadExecutor;
	private final MutableLiveData searchQuery;

	public SearchViewModel( Application application )
	{
		super( application );

		searchResult = new MutableResource<>();
		loadExecutor = Executors.newSingleThreadExecutor();
		searchQuery = new MutableLiveData();
	}

	public LiveData getSearchQuery()
	{
		return searchQuery;
	}

	public Resource<SearchResult> getSearchResource()
	{
		return searchResult;
	}

	public void search( Rubric rubric, String searchTerm )
	{
		searchResult.postLoadingStatus( LoadingStatus.LOADING );
		// setValue must run on the main thread, so search must be called from there. The status
		// and the result are posted and may be applied later.
		searchQuery.setValue( searchTerm );
		loadExecutor.execute( () -> {
			try
			{
				// The search runs against the rubric's default feed URL.
				SearchResultFetchTask task = new SearchResultFetchTask( searchTerm,
						rubric.getDefaultFeedUrl(),
						AppFrameAccess.fromViewModel( this ) );
				searchResult.postData( task.call() );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				searchResult.postError( e );
			}
			finally
			{
				// Runs after both success and failure, so the status always ends IDLE even when an
				// error was posted.
				searchResult.postLoadingStatus( LoadingStatus.IDLE );
			}

		} );
	}

	@Override
	protected void onCleared()
	{
		super.onCleared();
		( (ExecutorService) loadExecutor ).shutdown();
	}
}

/*
 * Runs searches on one background thread and publishes each outcome through a single observable
 * resource. search marks the resource as loading, then on the worker queries the rubric's default
 * feed URL. On success it posts the data, and on failure it posts the exception. In every case it
 * posts idle last, and because there is only one thread, overlapping searches complete in call
 * order.
 */
package de.syvovio.main.ViewModel;

import androidx.lifecycle.ViewModel;

import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.data.config.Rubric;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.repository.MutableResource;
import de.syvovio.repository.Resource;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import search.SearchTask;

public class SearchViewModel extends ViewModel {

    private MutableResource<SearchResult> searchResult = new MutableResource<>();
    private Executor loadExecutor = Executors.newSingleThreadExecutor();

    public void search(Rubric rubric, String queryString) {
        searchResult.postLoadingStatus(LoadingStatus.LOADING);
        loadExecutor.execute(() -> {
            try {
                SearchResult call = new SearchTask(queryString, rubric.getDefaultFeedUrl()).call();
                searchResult.postData(call);
            } catch (Exception e) {
                e.printStackTrace();
                searchResult.postError(e);
            } finally {
                searchResult.postLoadingStatus(LoadingStatus.IDLE);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Shutdown rejects new searches but lets already queued ones run to completion.
        super.onCleared();
        ((ExecutorService) loadExecutor).shutdown();
    }

    public Resource<SearchResult> getSearchResource() {
        return searchResult;
    }
}

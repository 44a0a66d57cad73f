/*
 * Final consumer of a feed load: the result is published to the fragment's view model, whose
 * observer shows it. On both the success and the error path, finally blocks clear isLoading and
 * the loading indicator, so the fragment leaves the loading state even when the update throws.
 */
package de.eldelio.ntv.main;

import de.eldelio.ntv.data.content.Feed;

import callable.loader.ResultCallback2;

class FeedLoadCallback implements ResultCallback2<Feed> {
    final FeedFragment fragment;

    FeedLoadCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Feed loadedFeed) {
        handleFeedLoaded(loadedFeed);
    }

    public void handleFeedLoaded(Feed result) {
        try {
            fragment.updateViewModelFeed(result);
        } finally {
            fragment.isLoading = false;
            fragment.showLoadingIndicator(false);
            fragment.requireActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onError(Exception e) {
        try {
            fragment.onFeedLoadError(e);
        } finally {
            fragment.isLoading = false;
            fragment.showLoadingIndicator(false);
        }
    }
}

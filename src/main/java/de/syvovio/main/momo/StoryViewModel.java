/*
 * Loads the feed behind a story's link URL on the application's scheduled executor and publishes
 * its first section through a MutableResource that observers read via getStoryItems. The status
 * goes to LOADING before the work is handed off and back to IDLE afterwards, on success and on
 * failure.
 */
package de.syvovio.main.momo;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.util2.CommonUtils;
import app.util2.LogUtil;
import article.loader.StartPageFeedFetcher;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.repository.MutableResource;
import de.syvovio.repository.Resource;

import logging.Logger;

public class StoryViewModel extends AndroidViewModel {

    private final static String TAG = LogUtil.tagOf(StoryViewModel.class);

    private MutableResource<Section> storyResource = new MutableResource<>();

    public StoryViewModel(@NonNull Application application) {
        super(application);
    }

    public Resource<Section> getStoryItems(){
        return storyResource;
    }

    public void init(StoryFlashArticle articleBase){
        // A null story leaves the resource untouched and starts no load.
        if (articleBase == null) {
            return;
        }
        // Posted before the task is queued, so observers see loading during the fetch.
        storyResource.postLoadingStatus(LoadingStatus.LOADING);

        final MutableResource<Section> resource = storyResource;
        final NtvApplication application = AppFrameAccess.getApplication(this);
        application.getScheduledThreadPoolExecutor().execute( ()->{
            try {
                // The fetch runs in the worker thread, with the story's link URL as the feed
                // address.
                StartPageFeedFetcher fetcher = new StartPageFeedFetcher(articleBase.getLinkUrl(), null, application.getApplicationConfig(), application);
                Feed call = fetcher.call();
                // Only the first section is used. A null feed or one without sections posts null
                // data, which StoryFragment ignores.
                if( call != null && CommonUtils.hasItems(call.getSections())){
                    resource.postData(call.getSections().get(0));
                } else {
                    resource.postData(null);
                }
                resource.postLoadingStatus(LoadingStatus.IDLE);
            } catch (Exception e) {
                // Any exception is logged, posted as the error, followed by null data and IDLE.
                Logger.logError(TAG, "failed to load story feed", e);
                resource.postError(e);
                resource.postData(null);
                resource.postLoadingStatus(LoadingStatus.IDLE);
            }
        } );
    }
}

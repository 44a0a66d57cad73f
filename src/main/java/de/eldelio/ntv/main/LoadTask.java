/*
 * Starts loading the TV schedule. It runs on the UI thread, shows the loading indicator, and
 * builds a fetcher for the first feed of the fragment's rubric. It then restarts the fragment's
 * loader with a LoadCallback that receives the result.
 */
package de.eldelio.ntv.main;

import androidx.fragment.app.FragmentActivity;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.Rubric;

import callable.loader.CallableLoaderCallbacks;

import logging.Logger;

import article.loader.StartPageFeedFetcher;

class LoadTask implements Runnable {
    final TvScheduleFragment fragment;
    final FragmentActivity activity;
    final NtvHandsetApplication application;
    final boolean track;

    LoadTask(TvScheduleFragment fragment, FragmentActivity activity, NtvHandsetApplication application, boolean track) {
        this.fragment = fragment;
        this.activity = activity;
        this.application = application;
        this.track = track;
    }

    @Override
    public void run() {
        Logger.log(TvScheduleFragment.TAG, "loadData");
        fragment.showLoadingIndicator(true);

        CallableLoaderCallbacks callbacks;
        StartPageFeedFetcher fetcher;
        Rubric rubric = fragment.getRubric();

        // Takes the rubric's first feed only; a rubric with no feeds makes get(0) throw.
        MenuItemFeed rubricFeed = (MenuItemFeed) rubric.getFeeds().get(0);
        fetcher = new StartPageFeedFetcher(rubricFeed, rubric, AppFrameAccess.from(activity).getApplicationConfig(), application);
        callbacks = new CallableLoaderCallbacks(activity, fetcher, new LoadCallback(this, rubric));
        // restartLoader with id 0 drops any earlier load under that id, so each resume fetches
        // again instead of reusing an old result.
        fragment.getLoaderManager().restartLoader(0, null, callbacks);

    }
}

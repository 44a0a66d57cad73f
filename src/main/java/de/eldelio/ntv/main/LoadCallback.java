/*
 * Receives the result of the TV schedule loader started by LoadTask and puts it on the screen. A
 * successful result is cast to Feed, and for each TV schedule section a new pager adapter is built
 * and set on the fragment's schedulePager. The pager is then moved to the current schedule. When
 * the task asked for tracking, a page tracking pixel is sent and the action bar title is set from
 * the rubric. Both outcomes hide the loading indicator that LoadTask showed.
 */
package de.eldelio.ntv.main;

import app.articlehtml.FeedUtils;

import callable.loader.ResultCallback2;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.TVScheduleSection;
import de.eldelio.ntv.tracking.PixelBroker;

import tracking.PageTrackingPixel;

import java.util.Iterator;

import logging.Logger;
import actionbar.ActionBarTitles;

class LoadCallback implements ResultCallback2 {
    final LoadTask task;
    final Rubric rubric;

    LoadCallback(LoadTask task, Rubric rubric) {
        this.task = task;
        this.rubric = rubric;
    }

    @Override
    public void onSuccess(Object result) {
        handleFeed((Feed) result);
    }

    @Override
    public void onError(Exception exception) {
        Logger.log(TvScheduleFragment.TAG, "onError" + exception);
        // Hides the indicator so a failed load does not leave it spinning; nothing else is shown
        // for the error.
        task.fragment.showLoadingIndicator(false);
    }

    public void handleFeed(Feed feed) {
        Logger.log(TvScheduleFragment.TAG, "onFinish");
        task.fragment.showLoadingIndicator(false);
        if (feed != null && feed.getSections() != null) {
            Iterator iterator = feed.getSections().iterator();

            while (iterator.hasNext()) {
                Section section = (Section) iterator.next();
                if (section.getType().equals(Section.Type.TV_SCHEDULE)) {
                    TVScheduleSection tvSection = (TVScheduleSection) section;
                    // schedulePager is null until onCreateView has run; in that case the schedule
                    // is dropped. With several schedule sections, the last one's adapter stays on
                    // the pager.
                    if (task.fragment.schedulePager != null) {
                        TvScheduleFragment.TvSchedulePagerAdapter adapter = task.fragment.new TvSchedulePagerAdapter(tvSection.getSchedules());
                        task.fragment.schedulePager.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // findCurrentIndex gives the first schedule marked current, or 0 when none
                        // is.
                        task.fragment.schedulePager.setCurrentItem(adapter.findCurrentIndex());
                    }
                }
            }

            // Tracking and the title only run for a non-null feed with sections, and only when the
            // LoadTask was created with track true.
            if (task.track) {
                PixelBroker.track(new PageTrackingPixel(feed, task.fragment.getArguments()), task.application);
                ActionBarTitles.apply(FeedUtils.titleFor(this.rubric), task.fragment.requireActivity());
            }

        }
    }
}

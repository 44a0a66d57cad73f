package de.syvovio.main.momo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ArticleTeaser;

import app.util2.CommonUtils;

/**
 * Which story flashes the user has seen. A flash counts as read once one of its pages was shown;
 * the time of the last change lets the start page redraw the flash row.
 */
public final class StoryFlashPreferences {

    private static final String PREFERENCES_NAME = "storyflash_read";

    private static final MutableLiveData<Long> lastChange = new MutableLiveData<>(0L);

    private StoryFlashPreferences() {
    }

    /** The time (System.currentTimeMillis) a flash was last marked read in this process. */
    public static LiveData<Long> getLastChange() {
        return lastChange;
    }

    public static boolean isRead(final ArticleTeaser flash) {
        return flash != null && CommonUtils.hasText(flash.getId())
                && preferences(NtvApplication.getAppContext()).contains(flash.getId());
    }

    /** Marks the flash read; a flash without an id can't be recorded. */
    public static void setRead(final ArticleTeaser flash, final Context context) {
        if (flash == null || !CommonUtils.hasText(flash.getId())) {
            return;
        }
        final SharedPreferences preferences = preferences(context);
        if (!preferences.contains(flash.getId())) {
            final long now = System.currentTimeMillis();
            preferences.edit().putLong(flash.getId(), now).apply();
            lastChange.postValue(now);
        }
    }

    private static SharedPreferences preferences(final Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Keeps a local Room store of teaser headlines for the rubrics that other components subscribe to,
 * and refreshes that store from the network on a repeating alarm. subscribe and unsubscribe keep a
 * per-rubric reference count, and removing the last subscription cancels the alarm.
 * requestSyncImmediate schedules the alarm and queues work with TeaserSyncService, which reaches
 * performSync through SyncTrigger. performSync loads the feed of each subscribed rubric, rewrites
 * its teasers and ordered associations in one transaction, and reports progress through explicit
 * broadcasts. Writes and the sync flag are serialized by locking on the database object.
 */
package de.eldelio.ntv.accessories;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.room.Room;

import de.eldelio.ntv.accessories.db.RubricInfo;
import de.eldelio.ntv.accessories.db.RubricInfoDao;
import de.eldelio.ntv.accessories.db.TeaserDatabase;
import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.accessories.db.TeaserInfoDao;
import de.eldelio.ntv.accessories.db.TeaserRubricAssociation;
import de.eldelio.ntv.accessories.db.TeaserRubricAssociationDao;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.interests.FetchMyTopics;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.util.List;

public class TeaserRepository {

    private static final String TAG = Tag.of(TeaserRepository.class);

    /**
     * Holder idiom: the JVM builds the single repository, and so opens the database, only on the
     * first call to get(), and class initialisation runs once even when several threads call get()
     * at the same time.
     */
    private static class LazyHolder {
        static TeaserRepository repository = new TeaserRepository();
    }

    public static TeaserRepository get() {
        return LazyHolder.repository;
    }


    /**
     * Shared by every method, and also the monitor that serializes subscribe, unsubscribe and
     * performSync.
     */
    private final TeaserDatabase teaserDatabase;
    /**
     * Set and cleared only under the database lock inside performSync, but read without the lock
     * by requestSyncImmediate.
     */
    private boolean isSyncing = false;

    private TeaserRepository() {
        // With destructive migration, a schema version change that has no migration drops and
        // recreates the tables, so stored teasers and subscription counts are lost instead of the
        // app crashing.
        this.teaserDatabase = Room.databaseBuilder(NtvApplication.getCurrentApplication(), TeaserDatabase.class, "accessories_teasers.db")
                .fallbackToDestructiveMigration()
                .build();
        // The database work runs on the executor, off the caller's thread; after
        // resetSubscriptions, the RESUBSCRIBE broadcast lets components call subscribe again.
        NtvHandsetApplication.getCurrentApplication().getScheduledThreadPoolExecutor().submit(() -> {
            this.teaserDatabase.getRubricInfoDao().resetSubscriptions();
            sendBroadcastAction("de.syvovio.accessories.teaserrepository.RESUBSCRIBE");
        });

    }

    /**
     * Counts subscriptions per rubric id: the first call inserts a row with count 1, and each
     * later call adds 1 and refreshes the title and feed URL from the Rubric, while the stored
     * type stays as first inserted. The read and the write share one transaction under the lock,
     * so concurrent callers are serialized.
     */
    public void subscribe(Rubric rubric) {
        synchronized (this.teaserDatabase) {
            this.teaserDatabase.beginTransaction();
            try {
                RubricInfoDao infoDao = this.teaserDatabase.getRubricInfoDao();
                RubricInfo info = infoDao.selectById(rubric.getId());
                if (info == null) {
                    info = new RubricInfo(rubric.getId(), rubric.getItemType(), rubric.getName(), rubric.getDefaultFeedUrl(), 1);
                    infoDao.insert(info);
                } else {
                    info.setSubcriptions(info.getSubcriptions() + 1);
                    info.setTitle(rubric.getName());
                    info.setUrl(rubric.getDefaultFeedUrl());
                    infoDao.update(info);
                }
                this.teaserDatabase.setTransactionSuccessful();

            } finally {
                this.teaserDatabase.endTransaction();
            }
        }
    }

    /**
     * Reverses subscribe: a count of 2 becomes 1, a count of 1 or less deletes the row, and an
     * unknown id changes nothing.
     */
    public void unsubscribe(Rubric rubric) {
        synchronized (this.teaserDatabase) {
            this.teaserDatabase.beginTransaction();
            try {
                RubricInfoDao infoDao = this.teaserDatabase.getRubricInfoDao();
                RubricInfo info = infoDao.selectById(rubric.getId());
                if (info != null) {
                    if (info.getSubcriptions() <= 1) {
                        infoDao.delete(info);
                    } else {
                        info.setSubcriptions(info.getSubcriptions() - 1);
                        infoDao.update(info);
                    }
                }
                this.teaserDatabase.setTransactionSuccessful();
                // The list is read inside the still-open transaction, so it already reflects a row
                // just deleted; when no rubric remains, the sync alarm is cancelled.
                if (StandardUtil.isEmpty(getSubscribedRubrics())) {
                    Context context = NtvApplication.getAppContext();
                    final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        // Uses the same component, action and request code 0 as
                        // requestSyncImmediate, so the PendingIntent matches the scheduled alarm
                        // and cancel removes it.
                        Intent intent = new Intent(context, TeaserSyncReceiver.class);
                        intent.setAction("de.syvovio.android.accessories.TeaserSyncService.PERFORM_SYNC");
                        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                    }
                }
            } finally {
                this.teaserDatabase.endTransaction();
            }
        }
    }

    public List<TeaserInfo> getTeasers(String rubricId) {
        return this.teaserDatabase.getTeaserRubricAssociationDao().getTeasersForRubric(rubricId);
    }

    public List<TeaserInfo> getTeasersChronologically(String rubricId) {
        return this.teaserDatabase.getTeaserRubricAssociationDao().getTeasersForRubricChronologically(rubricId);
    }

    /**
     * Called by unsubscribe and performSync inside their transactions, and also callable from
     * outside without the lock.
     */
    public List<RubricInfo> getSubscribedRubrics() {
        return this.teaserDatabase.getRubricInfoDao().selectSubscribed();
    }

    /**
     * Does nothing while a sync is running. Otherwise it replaces any existing alarm with an
     * inexact repeating one that first fires about fifteen minutes from now and then roughly every
     * fifteen minutes, and it queues one sync right away. ELAPSED_REALTIME alarms do not wake a
     * sleeping device; they are delivered once it wakes.
     */
    public void requestSyncImmediate() {
        if (!this.isSyncing) {
            Context context = NtvApplication.getAppContext();
            Intent intent = new Intent(context, TeaserSyncReceiver.class);
            intent.setAction("de.syvovio.android.accessories.TeaserSyncService.PERFORM_SYNC");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, (Intent) intent.clone(), PendingIntent.FLAG_IMMUTABLE);
                // Cancelling first leaves only one repeating schedule for this intent.
                alarmManager.cancel(pendingIntent);
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
            }
            TeaserSyncService.enqueueWork(context, intent);
        }
    }

    private void performSync() {
        // STARTED is broadcast before the lock is taken. A call that finds a sync already running
        // still sends it, but then sends neither COMPLETED nor FAILED.
        sendBroadcastAction("de.syvovio.accessories.teaserrepository.DATA_SYNC_STARTED");
        synchronized (this.teaserDatabase) {
            if (!this.isSyncing) {
                this.isSyncing = true;
                boolean completed = false;
                // One transaction covers all rubrics: an exception from any fetch, store or
                // cleanup step rolls back every rubric and leaves the previous data in place.
                this.teaserDatabase.beginTransaction();
                try {
                    List<RubricInfo> infoList = getSubscribedRubrics();
                    for (RubricInfo rubric : infoList) {
                        // loadFeed returns null on fetch errors or unknown types, and storeFeed
                        // then leaves the existing teasers of that rubric untouched.
                        Feed feed = loadFeed(rubric);
                        storeFeed(feed, rubric);
                    }
                    // Both cleanup queries run only after every rubric has been written, inside
                    // the same transaction.
                    this.teaserDatabase.getTeaserRubricAssociationDao().deleteUnusedSubsctions();
                    this.teaserDatabase.getTeaserInfoDao().deleteOrphanedTeasers();
                    this.teaserDatabase.setTransactionSuccessful();
                    completed = true;
                } catch (Exception e) {
                    Log.e(TAG, "sync failed and noone is listening", e);
                    sendBroadcastAction("de.syvovio.accessories.teaserrepository.DATA_SYNC_FAILED");
                } finally {
                    this.teaserDatabase.endTransaction();
                    // Cleared in finally, so a failed sync does not block later
                    // requestSyncImmediate calls.
                    this.isSyncing = false;
                }
                // The completed broadcast is sent after endTransaction commits the data.
                if (completed) {
                    sendBroadcastAction("de.syvovio.accessories.teaserrepository.DATA_SYNC_COMPLETED");
                }
            }
        }
    }

    private void sendBroadcastAction(final String action) {
        NtvApplication.getCurrentApplication()
                .sendExplicitBroadcast(new Intent(action));
    }

    /**
     * START_PAGE and SECTION rubrics load from their stored feed URL; MY_TOPICS ignores the URL
     * and uses FetchMyTopics; any other type yields null and is skipped.
     */
    private Feed loadFeed(final RubricInfo rubric) {
        switch (rubric.getType()) {
            case START_PAGE:
            case SECTION:
                return loadSectionFeed(rubric);
            case MY_TOPICS:
                return loadMyTopicsFeed();
            default:
                return null;
        }
    }

    /**
     * Runs as a nested transaction inside the one in performSync, so nothing commits until that
     * outer transaction ends, and an exception here propagates and rolls everything back. The old
     * associations of the rubric are deleted first. Positions then count only Article items across
     * all sections in order: sections [article a, ad, article b] and [article c] give a=0, b=1,
     * c=2.
     */
    private void storeFeed(final Feed feed, final RubricInfo rubric) {
        if (feed != null) {
            this.teaserDatabase.beginTransaction();
            int i = 0;
            TeaserRubricAssociationDao teaserRubricAssociationDao = this.teaserDatabase.getTeaserRubricAssociationDao();
            teaserRubricAssociationDao.deleteRubricAssoc(rubric.getId());
            TeaserInfoDao teaserInfoDao = this.teaserDatabase.getTeaserInfoDao();
            try {
                for (Section section : feed.getSections()) {
                    for (SectionItem sectionItem : section.getSectionItems()) {
                        if (sectionItem instanceof Article) {
                            Article article = (Article) sectionItem;
                            // Teasers are shared between rubrics by article id. An existing row
                            // keeps its id, content type, section and link URL, while the dates,
                            // headlines, copy, image and flags are refreshed.
                            TeaserInfo teaserInfo = teaserInfoDao.selectById(article.getId());
                            if (teaserInfo == null) {
                                teaserInfo = new TeaserInfo(
                                        article.getId(), article.getContentType(), StandardUtil.noEmpty(article.getHomeSection(), article.getChannel()),
                                        article.getPubDate(), article.getPubDateMillis(),
                                        article.getSubHeadline(), article.getHeadline(), article.getShortCopy(), article.getLinkUrl(),
                                        article.getImage(), article.hasAudioFeature(), article.isUpdated());
                                teaserInfoDao.insert(teaserInfo);
                            } else {
                                teaserInfo.setPubDate(article.getPubDate());
                                teaserInfo.setPubDateMillis(article.getPubDateMillis());
                                teaserInfo.setSubHeadline(article.getSubHeadline());
                                teaserInfo.setHeadline(article.getHeadline());
                                teaserInfo.setShortCopy(article.getShortCopy());
                                teaserInfo.setImage(article.getImage());
                                teaserInfo.setHasAudio(article.hasAudioFeature());
                                teaserInfo.setUpdated(article.isUpdated());
                                teaserInfoDao.update(teaserInfo);
                            }
                            // The associations of this rubric were just deleted, so a row is found
                            // only when the same article appears twice in this feed; its position
                            // then moves to the later index.
                            TeaserRubricAssociation association = teaserRubricAssociationDao.selectAssociation(rubric.getId(), article.getId());
                            if (association != null) {
                                association.setPosition(i);
                                teaserRubricAssociationDao.update(association);
                            } else {
                                association = new TeaserRubricAssociation(rubric.getId(), article.getId(), i);
                                teaserRubricAssociationDao.insert(association);
                            }
                            i++;
                        }
                    }
                }
                this.teaserDatabase.setTransactionSuccessful();
            } finally {
                this.teaserDatabase.endTransaction();
            }
        }
    }

    /**
     * Any exception is printed and turned into null, so one failed fetch does not abort the sync
     * of the other rubrics.
     */
    private Feed loadMyTopicsFeed() {
        try {
            FetchMyTopics loader = new FetchMyTopics();
            return loader.call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The feed is fetched synchronously on the sync thread; failures become null, which storeFeed
     * skips.
     */
    private Feed loadSectionFeed(final RubricInfo rubric) {
        try {
            FetchFeed loader = new FetchFeed(rubric.getUrl(), null);
            return loader.call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public entry to the private performSync; it runs on the caller's thread and blocks while
     * every feed is fetched.
     */
    public static class SyncTrigger {
        public void performSync() {
            TeaserRepository repository = TeaserRepository.get();
            repository.performSync();
        }
    }
}

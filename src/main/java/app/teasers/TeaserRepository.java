/*
 * Keeps a local Room database of teasers for subscribed rubrics. subscribe and unsubscribe
 * maintain a per-rubric subscription count, and syncTeasers fetches each subscribed rubric's feed
 * and rewrites its teasers and their positions. Sync, subscribe and unsubscribe lock on the
 * database object and each run inside one transaction, so storeFeed's own transaction nests inside
 * the sync's. Progress goes out as explicit broadcasts. On construction, subscriptions are reset
 * on a pooled thread and a resubscribe broadcast is sent.
 */
package app.teasers;

import android.content.Intent;

import androidx.room.Room;

import de.eldelio.ntv.accessories.TeaserSyncService;
import de.eldelio.ntv.accessories.db.RubricInfo;
import de.eldelio.ntv.accessories.db.RubricInfoDao;
import de.eldelio.ntv.accessories.db.TeaserDatabase;
import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.accessories.db.TeaserInfoDao;
import de.eldelio.ntv.accessories.db.TeaserRubricAssociation;
import de.eldelio.ntv.accessories.db.TeaserRubricAssociationDao;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.ContentItem;

import java.util.List;

import app.util2.LogUtil;
import app.util2.CommonUtils;
import logging.Logger;
import de.eldelio.robotarms.util.StandardUtil;

import app.mytopics.MyTopicsFeedLoader;

import article.loader.StartPageFeedFetcher;

public class TeaserRepository {
    private static final String LOG_TAG = LogUtil.makeTag(TeaserRepository.class);
    private final NtvHandsetApplication application;
    private final TeaserDatabase database;
    /**
     * Read and written only under the database lock during a sync; other threads wait on that
     * lock, so it turns away only a nested call from the thread already syncing.
     */
    private boolean syncing = false;
    private final ApplicationConfig appConfig;

    public TeaserRepository(NtvHandsetApplication application) {
        super();
        this.application = application;
        this.appConfig = application.getApplicationConfig();
        // A schema version change without a migration drops and rebuilds the tables, losing stored
        // teasers and subscriptions.
        this.database = Room.databaseBuilder(application, TeaserDatabase.class, "accessories_teasers.db").fallbackToDestructiveMigration().build();
        // Runs the reset and broadcast on the pool rather than the constructing thread.
        application.getScheduledThreadPoolExecutor().submit(this::resubscribe);
    }

    public static TeaserRepository from(NtvHandsetApplication application) {
        return application.getTeaserRepository();
    }

    // サブスクリプションをリセットし、再購読を通知します
    private void resubscribe() {
        database.getRubricInfoDao().resetSubscriptions();
        broadcast("de.syvovio.accessories.teaserrepository.RESUBSCRIBE");
    }

    private Feed fetchFeed(RubricInfo item) {
        // START_PAGE and SECTION share the URL-based fetch; any other type yields null, which
        // storeFeed skips.
        switch (item.getType()) {
            case START_PAGE:
            case SECTION: {
                return fetchSectionFeed(item);
            }
            case MY_TOPICS: {
                return fetchMyTopicsFeed();
            }
        }
        return null;
    }

    private Feed fetchMyTopicsFeed() {
        try {
            return new MyTopicsFeedLoader(application, appConfig).call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Feed fetchSectionFeed(RubricInfo rubricInfo) {
        try {
            return new StartPageFeedFetcher(rubricInfo.getUrl(), null, appConfig, application).call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void broadcast(String eventKey) {
        application.sendExplicitBroadcast(new Intent(eventKey));
    }

    private void storeFeed(Feed feed, RubricInfo rub) {
        if (feed != null) {
            // Nested inside syncTeasers' transaction; if this part ends without success, the outer
            // transaction rolls back as well.
            database.beginTransaction();
            TeaserRubricAssociationDao junctions = database.getTeaserRubricAssociationDao();
            // Every link for the rubric is dropped first, so teasers missing from the new feed
            // lose their place, and the loop re-creates links for those present.
            junctions.deleteRubricAssoc(rub.getId());
            TeaserInfoDao ti = database.getTeaserInfoDao();
            try {
                // Only Article items are counted, across all sections, so an Article, another item
                // and an Article get positions 0 and 1.
                int pos = 0;
                for (Section sect : feed.getSections()) {
                    for (ContentItem ci : sect.getItems()) {
                        if (ci instanceof Article) {
                            Article d = (Article) ci;
                            TeaserInfo stored = ti.selectById(d.getId());
                            // New teasers are inserted with every field; existing ones keep their
                            // content type, section and link URL and refresh only the fields
                            // below.
                            if (null == stored) {
                                TeaserInfo info = new TeaserInfo(d.getId(), d.getContentType(),
                                        StandardUtil.noEmpty(d.getHomeSection(), d.getChannel()),
                                        d.getPubDate(), d.getPubDateMillis(), d.getSubHeadline(),
                                        d.getHeadline(), d.getShortCopy(), d.getLinkUrl(),
                                        d.getImage(), d.hasAudioFeature(), d.isUpdated());
                                ti.insert(info);
                            } else {
                                stored.setPubDate(d.getPubDate());
                                stored.setPubDateMillis(d.getPubDateMillis());
                                stored.setSubHeadline(d.getSubHeadline());
                                stored.setHeadline(d.getHeadline());
                                stored.setShortCopy(d.getShortCopy());
                                stored.setImage(d.getImage());
                                stored.setHasAudio(d.hasAudioFeature());
                                stored.setUpdated(d.isUpdated());
                                ti.update(stored);
                            }
                            TeaserRubricAssociation assoc = junctions.selectAssociation(rub.getId(), d.getId());
                            // Links were just deleted, so this finds one only when the same
                            // article appears twice in the feed; it then keeps the later position,
                            // e.g. 2 becomes 5.
                            if (null != assoc) {
                                assoc.setPosition(pos);
                                junctions.update(assoc);
                            } else {
                                assoc = new TeaserRubricAssociation(rub.getId(), d.getId(), pos);
                                junctions.insert(assoc);
                            }
                            pos++;
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    public List getSubscribedRubrics() {
        return database.getRubricInfoDao().selectSubscribed();
    }

    public List getTeasersForRubric2(String rubricId) {
        return database.getTeaserRubricAssociationDao().getTeasersForRubric(rubricId);
    }

    public List getTeasersForRubricChronologically2(String rubricId) {
        return database.getTeaserRubricAssociationDao().getTeasersForRubricChronologically(rubricId);
    }

    public void syncTeasers() {
        // Sent before taking the lock, so it also goes out when a running sync makes this call
        // wait or return early.
        broadcast("de.syvovio.accessories.teaserrepository.DATA_SYNC_STARTED");
        synchronized (database) {
            if (syncing) {
                return;
            }
            syncing = true;
            boolean completed = false;
            database.beginTransaction();
            try {
                List<RubricInfo> refs = getSubscribedRubrics();
                for (RubricInfo rub : refs) {
                    // Network fetches run while the lock and transaction are held, so subscribe
                    // and unsubscribe wait for the whole sync.
                    Feed f = fetchFeed(rub);
                    storeFeed(f, rub);
                }
                // Cleanup runs after every rubric is stored, so teasers still linked by any rubric
                // survive.
                database.getTeaserRubricAssociationDao().deleteUnusedSubsctions();
                // teasers are deleted here:
                database.getTeaserInfoDao().deleteOrphanedTeasers();
                database.setTransactionSuccessful();
                // The completed broadcast is sent after endTransaction commits the data.
                completed = true;
            } catch (Exception ex) {
                // Any exception skips setTransactionSuccessful, so endTransaction rolls back this
                // sync's changes for every rubric.
                Logger.log(LOG_TAG, "sync failed and noone is listening", ex);
                broadcast("de.syvovio.accessories.teaserrepository.DATA_SYNC_FAILED");
            } finally {
                database.endTransaction();
                // Cleared in finally so a failed sync does not block later ones.
                syncing = false;
            }
            if (completed) {
                broadcast("de.syvovio.accessories.teaserrepository.DATA_SYNC_COMPLETED");
            }
        }
    }

    public void startSyncService() {
        TeaserSyncService.start(application);
    }

    public void subscribe(Rubric rubric) {
        synchronized (database) {
            database.beginTransaction();
            try {
                RubricInfoDao ri = database.getRubricInfoDao();
                RubricInfo m = ri.selectById(rubric.getId());
                if (null == m) {
                    // The first subscription creates the row with count 1, and each later one adds
                    // 1 and refreshes title and URL; two subscribers give a count of 2.
                    m = new RubricInfo(rubric.getId(), rubric.getItemType(), rubric.getName(), rubric.getDefaultFeedUrl(), 1);
                    ri.insert(m);
                } else {
                    m.setSubcriptions(m.getSubcriptions() + 1);
                    m.setTitle(rubric.getName());
                    m.setUrl(rubric.getDefaultFeedUrl());
                    ri.update(m);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    public void unsubscribe(Rubric rubric) {
        synchronized (database) {
            database.beginTransaction();
            try {
                RubricInfoDao ri = database.getRubricInfoDao();
                RubricInfo m = ri.selectById(rubric.getId());
                if (null != m) {
                    // A count of 1 or less removes the row, so a count of 2 becomes 1 and the next
                    // call deletes it. Unsubscribing an unknown rubric changes nothing.
                    if (m.getSubcriptions() <= 1) {
                        ri.delete(m);
                    } else {
                        m.setSubcriptions(m.getSubcriptions() - 1);
                        ri.update(m);
                    }
                }
                database.setTransactionSuccessful();
                // This query runs inside the open transaction and already sees the deletion; when
                // no subscribed rubric remains, the sync service is stopped.
                if (CommonUtils.isEmptyCollection(getSubscribedRubrics())) {
                    TeaserSyncService.stop(application);
                }
            } finally {
                database.endTransaction();
            }
        }
    }
}

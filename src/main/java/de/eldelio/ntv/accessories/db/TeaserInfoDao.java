package de.eldelio.ntv.accessories.db;

public interface TeaserInfoDao {
    void insert( TeaserInfo teaserInfo );

    void update( TeaserInfo teaserInfo );

    /**
     * Returns null when no row has this id, and also for a null id.
     */
    TeaserInfo selectById( String id );

    // removes teasers that are no longer linked to any rubric
    void deleteOrphanedTeasers();
}

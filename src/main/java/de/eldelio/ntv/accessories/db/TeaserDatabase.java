package de.eldelio.ntv.accessories.db;

import androidx.room.RoomDatabase;

/**
 * Room database of the teasers synced for the widget, the watch and the Gear.
 */
public abstract class TeaserDatabase extends RoomDatabase {
    public abstract RubricInfoDao getRubricInfoDao();

    public abstract TeaserInfoDao getTeaserInfoDao();

    public abstract TeaserRubricAssociationDao getTeaserRubricAssociationDao();
}

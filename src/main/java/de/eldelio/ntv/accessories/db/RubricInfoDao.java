package de.eldelio.ntv.accessories.db;

import java.util.List;

/**
 * The synced rubrics (RubricInfoDao_Impl runs the queries).
 */
public interface RubricInfoDao {
    RubricInfo selectById(String id);

    /** The rubrics with at least one subscription. */
    List<RubricInfo> selectSubscribed();

    void insert(RubricInfo info);

    void update(RubricInfo info);

    void delete(RubricInfo info);

    /** Sets every rubric's subscription count to 0; the subscribers subscribe again. */
    void resetSubscriptions();
}

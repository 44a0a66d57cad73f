package de.eldelio.ntv.accessories.db;

import java.util.List;

/**
 * The teasers of each synced rubric (TeaserRubricAssociationDao_Impl runs the queries).
 */
public interface TeaserRubricAssociationDao {
    void insert(TeaserRubricAssociation teaserAssoc);

    void update(TeaserRubricAssociation teaserAssoc);

    void deleteRubricAssoc(String rubricId);

    /** Drops the teasers of rubrics that nobody subscribes any more. */
    void deleteUnusedSubsctions();

    TeaserRubricAssociation selectAssociation(String rubricId, String teaserId);

    /** In feed order. */
    List<TeaserInfo> getTeasersForRubric(String rubric);

    /** Newest first. */
    List<TeaserInfo> getTeasersForRubricChronologically(String rubric);
}

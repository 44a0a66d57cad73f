/*
 * Pairs one rubric id with one teaser id and stores the teaser's position in that rubric. The pair
 * is fixed once built; only the position can change, through setPosition.
 */
package de.eldelio.ntv.accessories.db;

/**
 * A teaser's place in a rubric's feed (table teaser_rubric_assoc).
 */
public class TeaserRubricAssociation {
    private final String rubricId;
    private final String teaserId;
    /**
     * The rubric and teaser ids together form the table's composite key.
     */
    private int position;

    public TeaserRubricAssociation(String rubricId, String teaserId, int position) {
        this.rubricId = rubricId;
        this.teaserId = teaserId;
        this.position = position;
    }

    public String getRubricId() {
        return rubricId;
    }

    public String getTeaserId() {
        return teaserId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

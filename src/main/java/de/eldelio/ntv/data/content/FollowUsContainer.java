package de.eldelio.ntv.data.content;

/**
 * The row of links to the social media profiles at the end of the start page.
 */
public class FollowUsContainer extends Section {

    private static final long serialVersionUID = -5418420104880316458L;

    public FollowUsContainer() {
        super(Type.FOLLOW_US_CONTAINER);
    }

    /**
     * The container is shown although it has no items.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}

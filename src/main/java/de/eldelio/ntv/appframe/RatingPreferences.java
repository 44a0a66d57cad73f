package de.eldelio.ntv.appframe;

/**
 * The reader's rating of the swipe start page, kept with the other Momo settings.
 */
public final class RatingPreferences {

    private static final RatingPreferences INSTANCE = new RatingPreferences();

    private RatingPreferences() {
    }

    public static RatingPreferences getInstance() {
        return INSTANCE;
    }

    public int getRating() {
        return MomoState.getInstance().getMomoRating();
    }

    public void setRating(int rating) {
        MomoState.getInstance().setMomoRating(rating);
    }
}

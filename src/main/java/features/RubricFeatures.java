package features;

/**
 * What a rubric shows besides its content.
 */
public interface RubricFeatures {

    /**
     * True while the rubric is marked as beta.
     */
    boolean showAsBeta();
}

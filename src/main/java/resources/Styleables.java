package resources;

/** Styled attribute sets of the app's own views. */
public final class Styleables {
    public static final int[] NtvPreferenceCategory = R.styleable.NtvPreferenceCategory;
    public static final int[] BarChartView = R.styleable.BarChartView;

    private Styleables() {
    }
}

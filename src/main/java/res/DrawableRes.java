package res;

/** Drawables of the audio notification. */
public final class DrawableRes {
    /** Art shown while the item has none of its own. */
    public static final int dg3 = R.drawable.placeholder_podcasts_24;
    public static final int exo_controls_pause = R.drawable.exo_controls_pause;
    public static final int exo_controls_play = R.drawable.exo_controls_play;
    public static final int ic_stat_audio_play = R.drawable.ic_stat_audio_play;

    private DrawableRes() {
    }
}

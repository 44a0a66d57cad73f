/*
 * Groups five fixed int constants under descriptive names so other code can use the names instead
 * of raw numbers.
 */
package app.mediarouter.resources;

public abstract class MediaRouterResourceIds
{
    /**
     * These are compile-time constants, so callers inline the values; after changing one,
     * recompile every class that reads it.
     */
    public static final int mr_cast_volume_slider_layout_animation_duration_ms = 0x7f0b003e;
    public static final int mr_controller_volume_group_list_animation_duration_ms = 0x7f0b003f;
    public static final int mr_controller_volume_group_list_fade_in_duration_ms = 0x7f0b0040;
    public static final int mr_controller_volume_group_list_fade_out_duration_ms = 0x7f0b0041;
    public static final int mr_update_routes_delay_ms = 0x7f0b0042;
}

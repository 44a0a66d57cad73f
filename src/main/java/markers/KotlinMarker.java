package markers;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Marks a Java collection type that Kotlin code implements, see {@link KMappedMarker}.
 */
public interface KotlinMarker extends KMappedMarker {
}

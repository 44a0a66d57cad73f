package android.widget;

/**
 * A scroll view that reports its scrolling to a {@link ScrollViewListener}.
 */
public interface ScrollObservable {
}

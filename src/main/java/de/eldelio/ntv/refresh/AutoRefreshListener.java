package de.eldelio.ntv.refresh;

/**
 * A screen that an {@link AbstractRefresher} reloads.
 */
public interface AutoRefreshListener extends AutoRefreshable {
}

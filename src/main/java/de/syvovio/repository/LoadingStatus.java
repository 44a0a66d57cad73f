package de.syvovio.repository;

/**
 * Posted through a resource so observers can tell whether a load is running.
 */
public enum LoadingStatus {

    /**
     * The resource is currently loading.
     */
    LOADING,

    /**
     * No load in progress.
     */
    IDLE

}

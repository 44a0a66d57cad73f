/*
 * Lists four states a data load can be in, from pending to failure.
 */
package de.syvovio.repository

enum class DataStatus {
    PENDING, LOADING, SUCCESSFUL, FAILURE
}

/*
 * Names four view states; ordinals follow declaration order, loading first.
 */
package de.syvovio.util

enum class LoadingContentErrorEmptyViewsOrder {
    LOADING, CONTENT, ERROR, EMPTY
}

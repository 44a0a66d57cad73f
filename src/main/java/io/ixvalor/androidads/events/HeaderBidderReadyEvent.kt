/*
 * Wraps a HeaderBidder instance so it can be posted as an event.
 */
package io.ixvalor.androidads.events

import io.ixvalor.androidads.headerbidder.HeaderBidder

data class HeaderBidderReadyEvent(var headerBidder: HeaderBidder)

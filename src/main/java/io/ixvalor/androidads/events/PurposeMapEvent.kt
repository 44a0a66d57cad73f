/*
 * Holds the purpose map that ConsentManager posts after each refresh.
 */
package io.ixvalor.androidads.events

import io.ixvalor.androidads.consent.Purpose

data class PurposeMapEvent(val purposeMap: Map<Purpose, Boolean>)

/*
 * Carries an Android ID together with its hashed form.
 */
package io.ixvalor.androidads.events

data class AndroidIdEvent (var androidId: String, var androidIdHashed: String)

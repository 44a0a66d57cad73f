package dev.ixbelio.utils.android

/**
 * Names the preferences file that a [SharedPreferenceDelegate] reads and writes.
 */
interface IKeyProvider {
    val key: String
}

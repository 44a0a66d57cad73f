package tv.zenvotor.smartclientandroid.lib.dto

/**
 * Parses this string with moshiBuilder. The nullable cast lets a null result through instead of
 * throwing.
 */
fun String.fromJson() = SxEnvironmentVariables.moshiBuilder.fromJson(this) as SxEnvironmentVariables?

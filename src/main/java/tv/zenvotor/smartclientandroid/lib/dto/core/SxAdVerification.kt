/*
 * Declares the JSON model for an ad verification entry: a vendor, its parameters, a script
 * resource and tracking URLs, with Moshi generating an adapter for each annotated class.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SxAdVerification(
    val vendor: String? = null,
    val verificationParameters: String? = null,
    val javascriptResource: SxAdVerification.Companion.SxJavaScriptResource? = null,
    val tracking: SxAdVerification.Companion.SxTracking? = null,
) {
    companion object {
        @JsonClass(generateAdapter = true)
        data class SxJavaScriptResource(
            val url: String? = null,
            val apiFramework: String? = null,
            val browserOptional: String? = null,
        ) {
            /**
             * True only for the exact lowercase string "true"; null, "TRUE" or "1" all give false.
             */
            val isBrowserOptional: Boolean
                get() = browserOptional == "true"
        }

        @JsonClass(generateAdapter = true)
        data class SxTracking(
            val verificationNotExecuted: List<SxTrackingItem>? = null,
        )

        @JsonClass(generateAdapter = true)
        data class SxTrackingItem(
            val url: String,
        )
    }
}

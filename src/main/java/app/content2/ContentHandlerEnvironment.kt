/*
 * Bundles the settings and services that content handlers read: subtitle and pre-roll options, a
 * forced audio format, rubric resolution, a video-type predicate, the external URL pattern and an
 * ElementAccess built from a policy, accessKey and contextBilling. The application-based
 * constructors fill every field from an NtvApplication and its ApplicationConfig, leaving
 * videoFormat null and the policy at RESTRICT. withAccessPolicy produces a copy that differs only
 * in its ElementAccess.
 */
package app.content2

import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.appframe.RubricResolver
import de.eldelio.ntv.billing.AdFreeStatus
import de.eldelio.ntv.xmlparser.ElementAccess

/**
 * Environment passed to content handlers.
 */
public data class ContentHandlerEnvironment(
    public val isVideoSubtitlesEnabled: Boolean,

    public val preRollUrl: String?,

    public val preRollOverrideUrl: String?,

    val forcedAudioMediaFormat: String?,

    public val rubricProvider: RubricResolver,

    public val videoTypeSupportChecker : StringPredicate,

    public val articleExternalUrlPattern: String,

    val accessKey: String? = null,
    val contextBilling : AdFreeStatus,

    public val elementAccess: ElementAccess = ElementAccess(ElementAccess.AccessPolicy.RESTRICT, accessKey, contextBilling),

    /**
     * The only video URL format that video articles take; null takes every format.
     */
    public val videoFormat: String? = null
) {
    /**
     * elementAccess is not passed here, so the RESTRICT policy applies. The predicate lambda
     * consults applicationConfig on every call rather than capturing values now.
     */
    public constructor(ntvApplication: NtvApplication, applicationConfig: ApplicationConfig):
            this(
                isVideoSubtitlesEnabled = applicationConfig.isVideoSubtitlesEnabled,
                preRollUrl = applicationConfig.preRollUrl,
                preRollOverrideUrl = applicationConfig.preRollOverrideUrl,
                forcedAudioMediaFormat = applicationConfig.forcedAudioMediaFormat,
                rubricProvider = ntvApplication.rubricProvider,
                videoTypeSupportChecker = StringPredicate { applicationConfig.isVideoTypeSupported(it) },
                articleExternalUrlPattern = applicationConfig.articleExternalUrlPattern,
                accessKey = applicationConfig.accessKey,
                contextBilling = ntvApplication.billing
            )
    /**
     * Takes the config from the same application, so both sources stay consistent.
     */
    public constructor(ntvApplication: NtvApplication): this(ntvApplication, ntvApplication.applicationConfig)
    /**
     * Delegates to the stored predicate; with the application constructors, each call reaches
     * ApplicationConfig.isVideoTypeSupported.
     */
    public fun isVideoTypeSupported(externalType: String): Boolean = videoTypeSupportChecker.test(externalType)
    /**
     * Rebuilds ElementAccess from the current accessKey and contextBilling; every other field,
     * videoFormat included, carries over unchanged.
     */
    public fun withAccessPolicy(accessPolicy: ElementAccess.AccessPolicy): ContentHandlerEnvironment = copy(
        elementAccess = ElementAccess(accessPolicy, accessKey, contextBilling)
    )
}

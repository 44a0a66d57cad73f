package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.iab.omid.library.spotxtv.Omid
import com.iab.omid.library.spotxtv.adsession.AdEvents
import com.iab.omid.library.spotxtv.adsession.AdSession
import com.iab.omid.library.spotxtv.adsession.AdSessionConfiguration
import com.iab.omid.library.spotxtv.adsession.AdSessionContext
import com.iab.omid.library.spotxtv.adsession.Owner
import com.iab.omid.library.spotxtv.adsession.Partner
import com.iab.omid.library.spotxtv.adsession.VerificationScriptResource
import com.iab.omid.library.spotxtv.adsession.video.PlayerState
import com.iab.omid.library.spotxtv.adsession.video.VideoEvents
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.*
import dev.ixbelio.utils.misc.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank
import tv.zenvotor.smartclientandroid.lib.utils.readAsset
import java.net.URL

/**
 * Responsibility is to abstract the behaviour of the Open Measurement SDK.
 *
 * @property facade instance of Smartcore facade implementation
 * @property mainScope scope on which the OMID calls are made
 */
class OmidController(
    private val facade: SmartCoreFacade,
    private val mainScope: MainCoroutineScope
) : Releasable {

    companion object : OmidControllerWrapper {

        /**
         * The static field holds a controller whose only Context is the application context.
         */
        @SuppressLint("StaticFieldLeak")
        private var omidController: OmidController? = null
        private val initMutex = Mutex()

        override suspend fun omidInitialize(
            facade: SmartCoreFacade,
            videoSurfaceView: View,
            overlayContainer: ViewGroup,
            config: SxConfiguration,
            mainScope: MainCoroutineScope
        ) {
            // The mutex makes concurrent initializations run one at a time. Missing partner name
            // or version skips OMID entirely and leaves any existing controller in place.
            initMutex.withLock {
                Log.d("")
                val partnerName = config.omidPartnerName.nullIfBlank()
                val partnerVersion = config.omidPartnerSdkOrAppVersion.nullIfBlank()
                if (partnerName == null || partnerVersion == null) {
                    Log.w(
                        "Will not initialize OMID because " +
                                "SxConfiguration.omidPartnerName and/or " +
                                "SxConfiguration.omidPartnerSdkOrAppVersion " +
                                "are not defined."
                    )
                } else {
                    // Only the application context is kept, so the static controller does not hold
                    // on to the activity that owns the views.
                    val context = overlayContainer.context.applicationContext
                    val controller = OmidController(
                        facade = facade,
                        mainScope = mainScope
                    )
                    // The controller is stored before this launched block runs. Events that arrive
                    // before init finishes find null event objects and are dropped through the
                    // safe calls.
                    mainScope.launchEx {
                        controller.init(
                            applicationContext = context,
                            partnerName = partnerName,
                            partnerSdkOrAppVersion = partnerVersion
                        )
                        // Registration must follow init, because both registration calls throw
                        // while adSession is still null.
                        controller.registerAdView(videoSurfaceView)
                        controller.registerFriendlyObstruction(overlayContainer)
                    }
                    omidController = controller
                }
            }
        }

        override fun omidRelease() {
            omidController?.release()
            omidController = null
        }

        /**
         * The static reference is cleared at once, while the session finishes later on mainScope.
         */
        override fun omidStop() {
            omidController?.stopSession()
            omidController = null
        }

        override fun omidAdSkipped() {
            omidController?.onAdSkipped()
        }

        override fun omidBufferingStateChanged(isBuffering: Boolean) {
            omidController?.onBufferingStateChanged(isBuffering)
        }

        override fun omidNewEvent(type: SxAdInfoEventType?) {
            omidController?.onNewEvent(type)
        }

        override fun omidPlayerCollapsed() {
            omidController?.onPlayerCollapsed()
        }

        override fun omidVolumeChanged(volume: Float) {
            omidController?.onVolumeChanged(volume)
        }
    }

    private var context: Context? = null
    private var partner: Partner? = null

    private var adSessionContext: AdSessionContext? = null
    private var adSessionConfiguration: AdSessionConfiguration? = null
    private var adSession: AdSession? = null
    private var adEvents: AdEvents? = null
    private var videoEvents: VideoEvents? = null

    /**
     * The ad session has to exist to be able to register the view with it.
     *
     * @param view SurfaceView used to determine visibility
     */
    @Suppress("Unused")
    fun registerAdView(
        view: View
    ) {
        Log.d("registerAdView() sessionNull?${adSession == null}")
        checkNotNull(adSession) {
            "ad session can not be null when registering the ad view"
        }.registerAdView(view)
    }

    /**
     * The ad session has to exist to be able to add views as friendly obstructions to it.
     *
     * @param view views
     */
    fun registerFriendlyObstruction(vararg view: View) {
        Log.d("registerFriendlyObstruction() sessionNull?${adSession == null}")
        checkNotNull(adSession) {
            "ad session can not be null when registering friendly observers"
        }
        // The check above throws on a null session, so every passed view is added. An empty vararg
        // adds nothing.
        view.forEach { adSession?.addFriendlyObstruction(it) }
    }

    /**
     * Starts the ad session and reports the normal player state.
     */
    @Suppress("Unused")
    fun startSession() {
        checkNotNull(adSession) {
            "ad session can not be null when starting it"
        }.start()
        videoEvents?.playerStateChanged(PlayerState.NORMAL)
    }

    /**
     * 1. Activate the OMID SDK and call Partner.createPartner().
     * 2. Obtain the SDK JS script from the integration assets file.
     * 3. Initialize AdSessionContext with the VerificationScriptResource built from the first ad verification.
     * 4. Initialize AdSessionConfiguration with `Owner.NATIVE`.
     * 5. Call AdSession.createAdSession() with the configuration and the context.
     * 6. Initialize AdEvents and VideoEvents with the AdSession.
     *
     * @param applicationContext
     */
    suspend fun init(
        applicationContext: Context,
        partnerName: String,
        partnerSdkOrAppVersion: String
    ) {
        // Must be set before loadOmidContent runs below, which reads the asset through this
        // context.
        context = applicationContext

        val omidVersion = Omid.getVersion()
        // The SDK must be active before a partner or session can be created. This activates with
        // the SDK's own reported version.
        Omid.activateWithOmidApiVersion(omidVersion, applicationContext)
        if (!Omid.isActive()) {
            throw IllegalStateException("omid could not be initialized")
        }

        // create vendor partner IDs
        partner = checkNotNull(Partner.createPartner(partnerName, partnerSdkOrAppVersion)) {
            "identify has to be called before a context can be created"
        }

        // A null list fails here. An empty list falls through to the throw after the let block.
        // Only the first verification entry is used.
        val st = checkNotNull(facade.getAdVerification()) { "verification parameters are null" }
        st.firstOrNull()?.let { v ->
            val verificationScriptResource = VerificationScriptResource.createVerificationScriptResourceWithParameters(
                v.vendor,
                URL(v.javascriptResource?.url),
                v.verificationParameters
            )

            // If the context is null, the script content passed here is null.
            adSessionContext = AdSessionContext.createNativeAdSessionContext(
                partner,
                loadOmidContent(),
                listOf(verificationScriptResource),
                v.verificationParameters // customReferenceData
            )

            // set OWNER native for both lines
            adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                Owner.NATIVE, Owner.NATIVE, false
            )

            // Events are created only after the session exists. A failed creation throws, leaving
            // adSession null so later events are ignored.
            checkNotNull(
                AdSession.createAdSession(
                    checkNotNull(adSessionConfiguration) {
                        "Neither session context nor session configuration can be null when creating the session"
                    },
                    checkNotNull(adSessionContext) {
                        "Neither session context nor session configuration can be null when creating the session"
                    }
                )
            ) { "ad session can not be null when creating ad events" }.also {
                adSession = it
                adEvents = AdEvents.createAdEvents(it)
                videoEvents = VideoEvents.createVideoEvents(adSession)
            }
        } ?: throw IllegalStateException(
            "verification parameters are null"
        )
    }

    fun onAdSkipped() {
        // Like all event reporting, the call is made on mainScope and does not block the caller.
        mainScope.launchEx {
            videoEvents?.skipped()
        }.asUnit()
    }

    fun onBufferingStateChanged(isBuffering: Boolean) {
        mainScope.launchEx {
            if (isBuffering) {
                videoEvents?.bufferStart()
            } else {
                videoEvents?.bufferFinish()
            }
        }.asUnit()
    }

    fun onNewEvent(type: SxAdInfoEventType?) {
        mainScope.launchEx {
            // A null type and any type not listed are ignored.
            when (type) {
                ON_AD_IMPRESSION -> adEvents?.impressionOccurred()
                ON_AD_FIRST_QUARTILE -> videoEvents?.firstQuartile()
                ON_AD_MID_POINT -> videoEvents?.midpoint()
                ON_AD_THIRD_QUARTILE -> videoEvents?.thirdQuartile()
                ON_AD_SLOT_COMPLETE -> videoEvents?.complete()
                ON_AD_PLAYING -> videoEvents?.resume()
                ON_AD_PAUSED -> videoEvents?.pause()
                else -> {}
            }
        }.asUnit()
    }

    fun onPlayerCollapsed() {
        mainScope.launchEx {
            videoEvents?.playerStateChanged(PlayerState.COLLAPSED)
        }.asUnit()
    }

    fun onVolumeChanged(volume: Float) {
        mainScope.launchEx {
            videoEvents?.volumeChange(volume)
        }.asUnit()
    }

    override fun release() {
        mainScope.launchEx {
            // With no session there is nothing to finish. stopSession launches its own coroutine,
            // so clearing happens later again.
            if (adSession != null) {
                stopSession()
            }
        }.asUnit()
    }

    /**
     * Finishes the ad session and clears all session state.
     *
     * Should be called on deinitialization
     */
    @Suppress("Unused")
    fun stopSession() = mainScope.launchEx {
        // Finish runs before the references are cleared. After this, every event method becomes a
        // no-op until init runs again.
        adSession?.finish()
        adSession = null
        partner = null
        adSessionConfiguration = null
        adSessionContext = null
        adEvents = null
        videoEvents = null
        context = null
    }.asUnit()

    /**
     * @return JS Omid verification script resource as string -> needed for the session context
     */
    private fun loadOmidContent(): String? = context?.readAsset("omsdk-v1.js")
}

/*
 * A layout view that shows outstream ads by passing its API and window events to an
 * AdViewDelegate. The delegate is built on first use from the OUTSTREAM configuration, merged with
 * the view's XML attributes. Listener, state and load calls go straight to the delegate. The host
 * must call onPause, onResume, startAd and release itself, since the framework does not call them
 * on a View.
 */
package tv.zenvotor.smartclientandroid.lib

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import dev.ixbelio.utils.delegates.IOnChangedScope
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.outstream.AdView
import tv.zenvotor.smartclientandroid.lib.outstream.AdViewDelegate
import tv.zenvotor.smartclientandroid.lib.outstream.ConfigurationAttributeSetMerger
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.utils.Log

open class SxAdView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AdView, Releasable {

    /**
     * Read only when the delegate is first built, since the delegate is lazy.
     */
    override val configuration: SxConfiguration = SxConfiguration.OUTSTREAM

    /**
     * Keeps the context and XML attributes from construction so they can be merged later, when the
     * delegate is created.
     */
    private val configMerger = ConfigurationAttributeSetMerger(context, attrs)

    init {
        // Runs during construction, before any delegate call can log.
        Log.initialize(context)
    }

    /**
     * Lazy, so the delegate gets this view only after construction is finished. The first access
     * to any forwarding member creates it, even release.
     */
    private val delegate by lazy {
        AdViewDelegate.create(this, configMerger.mergeConfiguration(configuration))
    }

    /**
     * Returns whatever function the delegate returns for this listener.
     */
    override fun addAdInfoListener(listener: IOnChangedScope<SxAdInfo>.(SxAdInfo) -> Unit): () -> Unit =
        delegate.addAdInfoListener(listener)

    override fun addPublicAdListener(listener: IOnChangedScope<SxPublicAd>.(SxPublicAd) -> Unit): () -> Unit =
        delegate.addPublicAdListener(listener)

    override fun addPublicAdSlotListener(listener: IOnChangedScope<SxPublicAdSlot>.(SxPublicAdSlot) -> Unit): () -> Unit =
        delegate.addPublicAdSlotListener(listener)

    override val adInfo: SxAdInfo
        get() = delegate.adInfo

    /**
     * Exposes the delegate as the view's DI handle, which also creates the delegate if it does not
     * exist yet.
     */
    val di: IKoinDi
        get() = delegate

    override val publicAd: SxPublicAd
        get() = delegate.publicAd

    override val publicAdSlot: SxPublicAdSlot
        get() = delegate.publicAdSlot

    override fun loadAd(adSlot: SxAdSlot) {
        delegate.loadAd(adSlot)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each window callback runs the framework's own handling first, then tells the delegate.
        delegate.onAttachedToWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        delegate.onVisibilityChanged(changedView, visibility)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        delegate.onWindowFocusChanged(hasWindowFocus)
    }

    override fun onPause() {
        delegate.onPause()
    }

    override fun onResume() {
        delegate.onResume()
    }

    override fun release() {
        delegate.release()
    }

    override fun startAd() {
        delegate.startAd()
    }
}

package tv.zenvotor.smartclientcore

import tv.zenvotor.smartclientcore.bridge.toObject
import tv.zenvotor.smartclientcore.interfaces.AdSlotAPIInterface
import tv.zenvotor.smartclientcore.interfaces.CoreInstanceInterface
import tv.zenvotor.smartclientcore.interfaces.FacadeBase

/**
 * A facade connected to the core page. setup hands the configuration to the page and yields the
 * ad slot that drives that facade.
 */
internal class CoreInstance(private val webView: SCWebView) : CoreInstanceInterface {

    var facade: FacadeBase? = null
        set(value) {
            field = value
            webView.facadeProxy.publisherFacade = value
        }

    override val error: PluginError?
        get() = null

    /**
     * The page answers "null" when it takes the configuration; any other answer is its error.
     */
    override suspend fun setup(config: GlobalConfig): AdSlotAPIInterface {
        coreDebug = config.debug
        val answer = webView.call("setup", config)
        if (answer != null && answer != "null") {
            throw SetupException(answer.toObject<PluginError>())
        }
        return AdSlotAPI(webView, checkNotNull(facade) { "no facade connected" }, config)
    }
}

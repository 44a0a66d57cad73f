package adlog

import android.util.SparseArray

import de.eldelio.ntv.ad.log.AdBlockDimensionProvider
import de.eldelio.ntv.ad.log.AdLogRepository
import de.eldelio.ntv.tracking.PixelBroker

/**
 * Marks every page view and event with whether ads seem to be blocked (custom dimension 101),
 * judged from the logged ad request results.
 */
class AdLogPixelListener(adLogRepository: AdLogRepository) : PixelBroker.Listener {

    private val adBlockDimension = AdBlockDimensionProvider(adLogRepository)

    override fun onPageView(screenName: String, dimensions: SparseArray<String>) {
        adBlockDimension.applyDimensions(dimensions)
    }

    override fun onEvent(category: String, action: String, label: String?, dimensions: SparseArray<String>) {
        adBlockDimension.applyDimensions(dimensions)
    }
}

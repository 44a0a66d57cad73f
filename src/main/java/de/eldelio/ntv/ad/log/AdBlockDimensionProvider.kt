/*
 * Sets analytics dimension 101 to "yes" only when more than 20 ad requests were counted and
 * failures outnumber successes, otherwise "no"; for example, 9 successes and 14 failures give
 * "yes".
 */
package de.eldelio.ntv.ad.log

import android.util.SparseArray

import de.eldelio.ntv.tracking.Analytics

class AdBlockDimensionProvider(private val adLogRepository: AdLogRepository) : Analytics.GlobalDimensionProvider {

    override fun applyDimensions(dimensions: SparseArray<String>) {
        val adResultMetric = adLogRepository.getRequestResultMetric()
        if (adResultMetric.requestCount > 20 && adResultMetric.errorRate > 1.0f) {
            dimensions.put(101, "yes")
        } else {
            dimensions.put(101, "no")
        }
    }

}

/*
 * Lets code in this package name the ad log repository directly.
 */
package adlog

typealias AdLogRepository = de.eldelio.ntv.ad.log.AdLogRepository

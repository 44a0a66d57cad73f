package de.eldelio.ntv.integration;

/**
 * A listener interface for QoS-changes.
 */
public interface QualityOfServiceListener {
	/**
	 * Called when the {@link QualityOfServiceMonitor} determined
	 * a specific quality of the connection.
	 * 
	 * This hint is a good indicator, not a 100% guaranteed
	 * status of that quality.
	 * 
	 * Note, that for immediate {@link QualityOfService#OFFLINE} detection normally
	 * a network error is to be expected.
	 * 
	 * The implementor method should handle the hint accordingly.
	 */
	public void onQualityOfServiceHint(final QualityOfService qualityOfService);
}

package de.eldelio.ntv.integration;

import com.facebook.network.connectionclass.ConnectionQuality;

/**
 * Quality of the network connection, as the {@link QualityOfServiceMonitor} hints it.
 */
public enum QualityOfService {
	OFFLINE,
	SLOW,
	MODERATE,
	ONLINE,
	FAST;

	/**
	 * What the user chose to happen on a slow connection; stored by ordinal.
	 */
	public enum LimitViewMode {
		/** ask each time */
		ASK,
		/** switch to the reduced view without asking */
		AUTOMATIC,
		/** never reduce the view */
		NEVER;

		/**
		 * @return the mode with this ordinal, ASK for an unknown one
		 */
		public static LimitViewMode fromInt(final int ordinal) {
			final LimitViewMode[] modes = values();
			return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : ASK;
		}
	}

	/**
	 * @return the quality that the measured bandwidth class stands for, null while it is unknown
	 */
	public static QualityOfService fromConnectionQuality(final ConnectionQuality connectionQuality) {
		if (connectionQuality == null) {
			return null;
		}
		switch (connectionQuality) {
			case POOR:
				return SLOW;
			case MODERATE:
				return MODERATE;
			case GOOD:
				return ONLINE;
			case EXCELLENT:
				return FAST;
			default:
				return null;
		}
	}
}

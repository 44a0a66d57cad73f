/*
 * Builds a URL by replacing every "{deviceID}" in the template with the given device ID.
 */
package de.eldelio.ntv.notification;

import de.eldelio.robotarms.util.StandardUtil;

public class SubscriptionUrlComposer {

	public static String compose(String urlTpl, String deviceId) {
		return StandardUtil.noNull(urlTpl).replace("{deviceID}", deviceId);
	}

}

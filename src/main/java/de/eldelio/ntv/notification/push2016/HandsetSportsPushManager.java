/*
 * Extends SportsPushManager so that whenever the base class reports the push feature as used,
 * SOCCER_PUSH usage is also recorded with Mentor, if a Mentor instance exists.
 */
package de.eldelio.ntv.notification.push2016;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;

public class HandsetSportsPushManager extends SportsPushManager {

	public HandsetSportsPushManager(NtvHandsetApplication app) {
		super(app);
	}

	@Override
	protected void onFeatureUsed() {
		super.onFeatureUsed();
		Mentor mentor = Mentor.get();
		if (mentor != null) mentor.recordUsage(Feature.SOCCER_PUSH);
	}
}

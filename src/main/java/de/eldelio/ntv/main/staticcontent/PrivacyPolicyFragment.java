/*
 * Legal-text screen for the privacy policy: getLegalManager supplies the app frame's privacy
 * policy manager, and getRubric looks up the PRIVACY_POLICY rubric from configuration on each
 * call.
 */
package de.eldelio.ntv.main.staticcontent;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.LegalDocument;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;

public class PrivacyPolicyFragment extends LegalFragment
{
    @Override
	protected LegalDocument getLegalManager()
	{
		return AppFrameAccess.from(this).getPrivacyPolicyManager();
	}

	@Override
	public Rubric getRubric()
	{
		return AppFrameAccess.from(this).getRubricProvider().findRubricInConfig(MenuItemType.PRIVACY_POLICY, null);
	}
}

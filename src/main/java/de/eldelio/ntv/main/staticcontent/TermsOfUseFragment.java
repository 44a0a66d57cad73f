/*
 * Legal-text screen for the terms of use: getLegalManager supplies the app frame's terms-of-use
 * manager, and getRubric looks up the TERMS_OF_USE rubric from configuration on each call.
 */
package de.eldelio.ntv.main.staticcontent;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.LegalDocument;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;

public class TermsOfUseFragment extends LegalFragment
{
    @Override
	protected LegalDocument getLegalManager()
	{
		return AppFrameAccess.from(this).getTermsOfUseManager();
	}

	@Override
	public Rubric getRubric()
	{
        return AppFrameAccess.from(this).getRubricProvider().findRubricInConfig(MenuItemType.TERMS_OF_USE, null);
    }
}

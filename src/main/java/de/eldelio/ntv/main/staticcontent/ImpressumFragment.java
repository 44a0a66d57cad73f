/*
 * Supplies the imprint document's manager and its menu rubric to the shared legal-document screen,
 * which loads, renders and tracks it.
 */
package de.eldelio.ntv.main.staticcontent;

import de.eldelio.ntv.appframe.LegalDocumentManager;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;

public class ImpressumFragment extends LegalDocumentFragment
{
    @Override
    protected LegalDocumentManager getLegalDocumentManager()
    {
        return NtvApplication.getCurrentApplication().getImpressumManager();
    }

    @Override
    protected Rubric getRubric()
    {
        // The rubric is looked up by the imprint menu type with a null second argument; a null
        // result skips tracking and the tablet title fallback.
        return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.IMPRESSUM, null);
    }
}

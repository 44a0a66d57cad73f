package de.eldelio.ntv.appframe;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.main.staticcontent.AppInfoFragment;
import de.eldelio.ntv.main.staticcontent.ManagePurFragment;
import de.eldelio.ntv.main.staticcontent.PurFragment;
import de.syvovio.newsletter.NewsletterSubscriptionsFragment;

/**
 * The fragment that shows a rubric: the subscription, newsletter and privacy rubrics here, all
 * others as {@link FragmentRubricAssociator} maps them.
 */
public class RubricFragmentResolver {

    private final FragmentRubricAssociator associator;

    public RubricFragmentResolver(Context context) {
        associator = new FragmentRubricAssociator(context);
    }

    /**
     * Writes the rubric (and what its fragment needs) into args; null where no fragment shows the
     * rubric.
     */
    public Class<? extends Fragment> getFragmentClass(Rubric rubric, Bundle args, boolean singlePaneMode) {
        switch (rubric.getItemType()) {
            case PURE:
                rubric.putIntoBundle(args);
                return PurFragment.class;
            case MANAGE_PURE:
                rubric.putIntoBundle(args);
                return ManagePurFragment.class;
            case MANAGE_NEWSLETTERS:
                rubric.putIntoBundle(args);
                return NewsletterSubscriptionsFragment.class;
            case PRIVACY_CENTER:
                // The privacy settings are reached from the information page.
                rubric.putIntoBundle(args);
                return AppInfoFragment.class;
            default:
                return associator.fragmentClassFor(rubric, args, singlePaneMode);
        }
    }
}

/*
 * Binds the views of the fragment_pur layout under a ConstraintLayout root: a container for
 * available subscriptions, a limitations hint, an intro title, intro text, a bullet list of
 * benefits and a section title bar. All six views are required; bind checks them in that order and
 * throws a NullPointerException naming the first one missing. inflate builds the layout
 * unattached, optionally adds it to a parent, and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.view.SectionTitleBar;
import de.syvovio.components.ui.widget.BulletPointListView;
import viewutil.ViewFinder;

public final class PurBinding {
    private final ConstraintLayout rootView;

    /**
     * Looked up under the container_available_subscriptions id, not under an id named container.
     */
    public final LinearLayoutCompat container;

    public final TextView hintPurLimitations;

    public final TextView introTitle;

    public final TextView subscriptionsIntro;

    public final BulletPointListView textBenefits;

    public final SectionTitleBar titleBenefitsOverview;

    private PurBinding(ConstraintLayout rootView, LinearLayoutCompat container,
            TextView hintPurLimitations, TextView introTitle, TextView subscriptionsIntro,
            BulletPointListView textBenefits, SectionTitleBar titleBenefitsOverview) {
        this.rootView = rootView;
        this.container = container;
        this.hintPurLimitations = hintPurLimitations;
        this.introTitle = introTitle;
        this.subscriptionsIntro = subscriptionsIntro;
        this.textBenefits = textBenefits;
        this.titleBenefitsOverview = titleBenefitsOverview;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Every lookup sets id first, so whichever check fails, id names that view. For example, if
     * the container, hint and intro title are present but subscriptions_intro is missing, the
     * nested check fails and the message names subscriptions_intro. rootView must be a
     * ConstraintLayout, which only the cast at the end checks.
     */
    public static PurBinding bind(View rootView) {
        int id;
        missingId: {
            LinearLayoutCompat container;
            id = R.ResourceIds.container_available_subscriptions;
            container = ViewFinder.findChildView(rootView, R.ResourceIds.container_available_subscriptions);
            if (container != null) {
                TextView hintPurLimitations;
                id = R.ResourceIds.hint_pur_limitations;
                hintPurLimitations = ViewFinder.findChildView(rootView, R.ResourceIds.hint_pur_limitations);
                if (hintPurLimitations != null) {
                    TextView introTitle;
                    id = R.ResourceIds.intro_title;
                    introTitle = ViewFinder.findChildView(rootView, R.ResourceIds.intro_title);
                    if (introTitle != null) {
                        TextView subscriptionsIntro;
                        id = R.ResourceIds.subscriptions_intro;
                        subscriptionsIntro = ViewFinder.findChildView(rootView, R.ResourceIds.subscriptions_intro);
                        if (subscriptionsIntro != null) {
                            BulletPointListView textBenefits;
                            id = R.ResourceIds.text_benefits;
                            textBenefits = ViewFinder.findChildView(rootView, R.ResourceIds.text_benefits);
                            if (textBenefits != null) {
                                SectionTitleBar titleBenefitsOverview;
                                id = R.ResourceIds.title_benefits_overview;
                                titleBenefitsOverview = ViewFinder.findChildView(rootView, R.ResourceIds.title_benefits_overview);
                                if (titleBenefitsOverview != null) {
                                    return new PurBinding((ConstraintLayout) rootView, container, hintPurLimitations, introTitle, subscriptionsIntro, textBenefits, titleBenefitsOverview);
                                }
                            }
                        }
                    }
                }
            } else {
                // Handles a missing container; misses further in fall through to the break below,
                // which leads to the same throw.
                break missingId;
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PurBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false returns the inflated root itself, which bind needs so it can look up
        // children and cast the root to ConstraintLayout.
        View root = inflater.inflate(R.layout.fragment_pur, parent, false);
        // When attachToParent is true, the root is added to parent after inflation, giving the
        // same tree an attached inflate would build.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

package de.eldelio.ntv.main;

import androidx.lifecycle.ViewModelProvider;

import de.eldelio.ntv.appframe.ChartbeatTrackingFragment;
import de.eldelio.ntv.billing.BillingViewModel;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.refresh.Refreshable;

/**
 * A screen of static content for one rubric, with the billing state at hand (subscription,
 * feedback and the like).
 */
public abstract class ContentFragment extends ChartbeatTrackingFragment implements Refreshable {

    private BillingViewModel billingViewModel;

    /**
     * @return the rubric this screen shows, or null when the configuration has none
     */
    public abstract Rubric getRubric();

    /**
     * Activity-scoped, so all screens of the activity share one billing state. Needs the fragment
     * to be attached.
     */
    public BillingViewModel getBillingViewModel() {
        if (billingViewModel == null) {
            billingViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);
        }
        return billingViewModel;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void onRefresh() {
        onRefresh(true);
    }

    /**
     * Reloads the content; does nothing unless a subclass knows how.
     *
     * @param force true when the user asked for it
     */
    public void onRefresh(boolean force) {
    }
}

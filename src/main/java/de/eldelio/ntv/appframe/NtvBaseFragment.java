package de.eldelio.ntv.appframe;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import chartbeat.ChartbeatInfo;

/**
 * Fires onResumedAndVisible and onResumedAndVisibleEnded exactly once per transition. A fragment
 * counts as shown only when it is resumed and its user-visible hint is set.
 */
public abstract class NtvBaseFragment extends Fragment {

    /**
     * Guards against duplicate start or end calls when the hint and the lifecycle events overlap.
     */
    private boolean visibleAndResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @return true if the fragment is visible to the user, based on getUserVisibleHint()
     */
    protected boolean isUserVisible() {
        return getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before resume is ignored here. onResume picks it up instead.
        if (!visibleAndResumed && isVisibleToUser && isResumed()) {
            visibleAndResumed = true;
            onResumedAndVisible();
        } else if (visibleAndResumed && !isVisibleToUser) {
            visibleAndResumed = false;
            onResumedAndVisibleEnded();
        }
    }

    public boolean isVisibleAndResumed() {
        return visibleAndResumed;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing ends tracking even if the hint stays visible. The next onResume starts it again.
        if (visibleAndResumed) {
            visibleAndResumed = false;
            onResumedAndVisibleEnded();
        }
    }

    /**
     * called when the fragment stops being both resumed and visible;
     * ends the chartbeat tracking of this view
     */
    protected void onResumedAndVisibleEnded() {
        /* Chartbeat */
        final ChartbeatInfo cbInfo = getChartbeatInfo();
        if (cbInfo != null) {
            AppFrameAccess.from(this).getChartbeat().userLeftView(cbInfo, requireContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!visibleAndResumed && isUserVisible()) {
            visibleAndResumed = true;
            onResumedAndVisible();
        }
    }

    /**
     * called when the fragment becomes both resumed and visible;
     * starts the chartbeat tracking of this view
     */
    protected void onResumedAndVisible() {
        /* Chartbeat */
        final ChartbeatInfo cbInfo = getChartbeatInfo();
        if (cbInfo != null) {
            // This runs only while resumed, so the fragment is attached and requireContext() does
            // not throw.
            AppFrameAccess.from(this).getChartbeat().trackView(requireContext(), cbInfo);
        }
    }

    /**
     * returns the ChartbeatInfo that is used for chartbeat tracking, if this
     * function return null, no chartbeat tracking will be done. So you
     * should override this function if you want chartbeat tracking in your
     * fragment
     *
     * @return the ChartbeatInfo for this fragment or null
     */
    protected ChartbeatInfo getChartbeatInfo() {
        return null;
    }

    /**
     * must return a String with the title of that fragment ("Seite")
     */
    protected abstract String getTitle();
}

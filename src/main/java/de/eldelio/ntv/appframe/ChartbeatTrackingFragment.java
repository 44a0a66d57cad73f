package de.eldelio.ntv.appframe;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import callbacks.AppAction;
import callbacks.AppFunction;
import chartbeat.ChartbeatInfo;

/**
 * Abstract fragment that tracks visibility with ChartbeatInfo objects returned by {@link #getChartbeatInfo()}.
 * Subclasses can override {@link #getChartbeatInfo()} to return a valid ChartbeatInfo.
 */
public abstract class ChartbeatTrackingFragment extends Fragment {
    /**
     * True only while the fragment is both resumed and user-visible. The guards around it make
     * start and end reports strictly alternate.
     */
    private boolean visibleAndResumed = false;

    /**
     * Override this and return the ChartbeatInfo corresponding to the fragment's content.
     * Return null if this fragment should not notify Chartbeat.
     *
     * @return the current ChartbeatInfo or null
     */
    protected ChartbeatInfo getChartbeatInfo() {
        return null;
    }

    protected NtvHandsetApplication getNtvHandsetApplication() {
        return AppComponents.getApplication(this);
    }

    /**
     * @return true if getUserVisibleHint() returns true
     */
    protected boolean isUserVisible() {
        return getUserVisibleHint();
    }

    public boolean isVisibleAndResumed() {
        return visibleAndResumed;
    }

    /**
     * If Subclasses override onCreate() they must call the super method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * If Subclasses override onPause() they must call the super method.
     */
    @Override
    public void onPause() {
        super.onPause();

        // The end report fires only if a start report was sent before.
        if (visibleAndResumed) {
            visibleAndResumed = false;
            onResumedAndVisibleEnded();
        }
    }

    /**
     * If Subclasses override onResume() they must call the super method.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A resume while the hint is false sends nothing. A later true hint is picked up in
        // setUserVisibleHint.
        if ((!visibleAndResumed) && isUserVisible()) {
            visibleAndResumed = true;
            onResumedAndVisible();
        }
    }

    /**
     * Called when this fragment becomes visible (that is, if it was resumed and its user visible hint became true).
     * Notifies Chartbeat if {@link #getChartbeatInfo()} returns a ChartbeatInfo. Subclasses that override this
     * should call the super implementation to retain the generic functionality.
     */
    protected void onResumedAndVisible() {
        // getChartbeatInfo is queried separately for start and end. The end report only matches
        // the start report if it returns the same info both times.
        final ChartbeatInfo chartbeatInfo = getChartbeatInfo();
        if (chartbeatInfo != null) {
            withNtvHandsetApplication(app -> reportViewStart(chartbeatInfo, (NtvHandsetApplication) app));
        }
    }

    /**
     * Called when this fragment is no longer visible (that is, if it was paused or its user visible hint was set to false).
     * Notifies Chartbeat if {@link #getChartbeatInfo()} returns a ChartbeatInfo. Subclasses that override this
     * should call the super implementation to retain the generic functionality.
     */
    protected void onResumedAndVisibleEnded() {
        final ChartbeatInfo chartbeatInfo = getChartbeatInfo();
        if (chartbeatInfo != null) {
            withNtvHandsetApplication(app -> reportViewLeft(chartbeatInfo, (NtvHandsetApplication) app));
        }
    }

    private static void reportViewLeft(final ChartbeatInfo chartbeatInfo, final NtvHandsetApplication app) {
        app.getChartbeat().userLeftView(chartbeatInfo, app);
    }

    private void reportViewStart(final ChartbeatInfo chartbeatInfo, final NtvHandsetApplication app) {
        // requireContext throws if the fragment is no longer attached when this runs.
        app.getChartbeat().trackView(requireContext(), chartbeatInfo);
    }

    /**
     * If subclasses override this they must call the super method.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);

        // A hint arriving before resume is not reported here. isResumed defers the start to
        // onResume.
        if ((!visibleAndResumed) && isUserVisible && isResumed()) {
            visibleAndResumed = true;
            onResumedAndVisible();
        } else if (visibleAndResumed && !isUserVisible) {
            visibleAndResumed = false;
            onResumedAndVisibleEnded();
        }
    }

    protected void withNtvHandsetApplication(AppAction action) {
        AppComponents.withApplication(getContext(), action);
    }

    /**
     * Unchecked cast. The caller's expected type decides R, and a mismatch fails with
     * ClassCastException at the caller.
     */
    protected <R> R withNtvHandsetApplicationGet(AppFunction function) {
        return (R) AppComponents.withApplicationGet(getContext(), function);
    }
}

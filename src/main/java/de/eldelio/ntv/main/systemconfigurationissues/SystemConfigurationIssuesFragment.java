/*
 * Lists four system configuration issues, each bound to a view in the layout that can be tapped to
 * resolve it. onViewCreated pairs each issue with its view once and attaches a click handler when
 * the issue supplies a resolution strategy. onResume asks every issue again whether it is visible,
 * so a change made while the fragment was paused shows up when it returns.
 */
package de.eldelio.ntv.main.systemconfigurationissues;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.appframe.systemissues.AndroidBackgroundDataIssue;
import de.eldelio.ntv.appframe.systemissues.AndroidBatteryOptimizationIssue;
import de.eldelio.ntv.appframe.systemissues.HuaweiOptimizationIssue;
import de.eldelio.ntv.appframe.systemissues.SamsungOptimizationIssue;
import de.eldelio.ntv.appframe.systemissues.SystemIssue;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;

public class SystemConfigurationIssuesFragment extends BaseFragment {

    /**
     * Issue objects are created with each fragment instance and kept for its lifetime.
     */
    private final SystemIssue androidBatteryOptimizationIssue = new AndroidBatteryOptimizationIssue();
    private final SystemIssue androidBackgroundDataIssue = new AndroidBackgroundDataIssue();
    private final SystemIssue samsungOptimizationIssue = new SamsungOptimizationIssue();
    private final SystemIssue huaweiOptimizationIssue = new HuaweiOptimizationIssue();

    private View androidBatteryOptimizationView;
    private View androidBackgroundDataView;
    private View samsungView;
    private View huaweiView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_issues, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        samsungView = prepareIssueView(samsungOptimizationIssue, view.findViewById(R.id.issueSamsung));
        huaweiView = prepareIssueView(huaweiOptimizationIssue, view.findViewById(R.id.issueHuawei));
        androidBatteryOptimizationView = prepareIssueView(androidBatteryOptimizationIssue, view.findViewById(R.id.issueAndroidBatteryOptimization));
        androidBackgroundDataView = prepareIssueView(androidBackgroundDataIssue, view.findViewById(R.id.issueAndroidBackgroundDataOptimization));
    }

    private View prepareIssueView(SystemIssue issue, View v) {
        // The strategy is fetched once, with the view's context; an issue that returns null leaves
        // its view with no click handler.
        Runnable resolutionStrategy = issue.getIssueResolutionStrategy(v.getContext());
        if (resolutionStrategy != null) {
            v.setOnClickListener((view) -> resolutionStrategy.run());
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        bindIssue(huaweiView, huaweiOptimizationIssue);
        bindIssue(samsungView, samsungOptimizationIssue);
        bindIssue(androidBatteryOptimizationView, androidBatteryOptimizationIssue);
        bindIssue(androidBackgroundDataView, androidBackgroundDataIssue);
    }

    private void bindIssue(View v, SystemIssue issue)
    {
        // GONE collapses the entry's space; enabled state and full opacity are reset on every
        // resume.
        v.setVisibility(issue.isVisible() ? View.VISIBLE : View.GONE);
        v.setEnabled(true);
        v.setAlpha(1.0f);
    }

}

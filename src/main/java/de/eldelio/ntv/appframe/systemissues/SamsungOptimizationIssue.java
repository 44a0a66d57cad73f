package de.eldelio.ntv.appframe.systemissues;

/**
 * Samsung's device care puts unused apps to sleep.
 */
public class SamsungOptimizationIssue extends VendorOptimizationIssue {
    public SamsungOptimizationIssue() {
        super("samsung", "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
    }
}

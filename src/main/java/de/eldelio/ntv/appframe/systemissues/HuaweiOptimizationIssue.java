package de.eldelio.ntv.appframe.systemissues;

/**
 * Huawei's phone manager closes apps that are not protected.
 */
public class HuaweiOptimizationIssue extends VendorOptimizationIssue {
    public HuaweiOptimizationIssue() {
        super("huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
    }
}

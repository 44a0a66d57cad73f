/*
 * Callbacks a download-to-go screen provides for dialogs, results, its download button and
 * finishing.
 */
package de.eldelio.ntv;

public interface DownloadToGoUIUpdater {
    boolean isDownloadToGo();
    void setResult(int result);
    void showDownloadDialog(int id);
    boolean dismissDialogSmoothly(int id);
    void updateDownloadButton();
    void finish();
}

package de.eldelio.ntv.downloadtogo;

/**
 * This interface should be implemented to listen to changes in the download-to-go mode.<br/>
 * Do not implement this interface on classes which implement {@link DownloadToGoModal} this can lead to a cycling.
 */
public interface DownloadToGoModeListener
{
    /**
     * The callback to be invoked when the download-to-go mode changes.
     * 
     * @param downloadToGoModeEnabled
     *            is true when the new download-to-go mode is enabled.
     */
    public void onDownloadToGoModeEnabled(boolean downloadToGoModeEnabled);

    /**
     * The callback to be invoked when the download-to-go state changes.
     */
    public void downloadToGoChanged();
}

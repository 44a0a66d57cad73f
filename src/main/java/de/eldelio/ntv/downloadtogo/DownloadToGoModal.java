package de.eldelio.ntv.downloadtogo;

/**
 * Only classes implementing this interface can enable or disable the download-to-go mode.<br/>
 * See {@link DownloadToGoModeListener} to handle the change of the state.
 */
public interface DownloadToGoModal
{
    /**
     * Returns the current download to go mode. Each activity implementing this method returns the same mode.
     * 
     * @return The current download to go mode.
     * 
     */
   public DownloadToGoMode getDownloadToGoMode();

}

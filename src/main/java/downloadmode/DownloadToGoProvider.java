package downloadmode;

import de.eldelio.ntv.downloadtogo.DownloadToGoMode;

/**
 * A host (activity) that holds the download-to-go mode for the screens it shows.
 */
public interface DownloadToGoProvider {
    DownloadToGoMode getMode();
}

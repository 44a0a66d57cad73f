package app.downloadtogo;

import de.eldelio.ntv.downloadtogo.DownloadToGoManager;

/**
 * A host (activity) that gives its screens the download-to-go manager.
 */
public interface DownloadToGoManagerOwner {
    DownloadToGoManager getDownloadToGoManager();
}

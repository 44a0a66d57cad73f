package app.downloadtogo;

import de.eldelio.ntv.downloadtogo.DownloadToGoManager;
import de.eldelio.ntv.downloadtogo.DownloadToGoModeListener;

/**
 * Listens both to the stored downloads (registered with the manager) and to the
 * download-to-go mode.
 */
public interface DownloadToGoListener extends DownloadToGoManager.DownloadToGoListener, DownloadToGoModeListener {
}

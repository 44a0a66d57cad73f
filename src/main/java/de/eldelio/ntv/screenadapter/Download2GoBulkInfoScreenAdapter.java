/*
 * Shows a hint bar while download-to-go bulk mode is on and hides it otherwise, following the mode
 * through its listener callbacks. The bar's button turns the mode off. onDestroy must be called to
 * remove this adapter from the mode's listeners.
 */
package de.eldelio.ntv.screenadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.downloadtogo.DownloadToGoModeListener;
import de.eldelio.ntv.newsreader.lib.R;

public class Download2GoBulkInfoScreenAdapter implements DownloadToGoModeListener {

  private final View contentView;
  private DownloadToGoMode downloadToGoMode;

  public Download2GoBulkInfoScreenAdapter(final LayoutInflater inflater, final ViewGroup container, final DownloadToGoMode downloadToGoMode) {
    this.contentView = container;
    this.downloadToGoMode = downloadToGoMode;

    if (downloadToGoMode != null) {
      downloadToGoMode.addListener(this);
      // The hint layout is inflated only when a mode object exists; without one the container
      // stays empty and hidden.
      inflater.inflate(R.layout.download2go_bulk_hint, container, true);

      container.findViewById(R.id.end_bulk_mode).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Turning the mode off is posted, so it runs after the click callback has returned and
          // listeners such as this adapter react outside the click handling.
          v.post(new Runnable() {
            @Override
            public void run() {
              downloadToGoMode.setEnabled(false);
            }
          });
        }
      });

      // The starting visibility matches the current mode; later changes arrive through
      // onDownloadToGoModeEnabled.
      contentView.setVisibility(downloadToGoMode.isEnabled() ? View.VISIBLE : View.GONE);
    }
    else {
      // Ohne DownloadToGoMode bleibt der Hinweis ausgeblendet
      contentView.setVisibility(View.GONE);
    }
  }

  public void onDestroy() {
    if (downloadToGoMode != null) {
      downloadToGoMode.removeListener(this);
    }
  }

  @Override
  public void onDownloadToGoModeEnabled(boolean enabled) {
    contentView.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  @Override
  public void downloadToGoChanged() {
  }
}

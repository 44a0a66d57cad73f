package widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.BulkHintBinding;

import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.screenadapter.Download2GoBulkInfoScreenAdapter;

/**
 * The download-to-go hint above a feed, with buttons that download the feed's text articles for
 * 15 or 30 more minutes of reading.
 */
public class BulkInfoScreenAdapter extends Download2GoBulkInfoScreenAdapter {

  public interface Listener {
    void downloadTextByReadingTime(long maxReadingTimeSeconds);
  }

  private final BulkHintBinding binding;

  public BulkInfoScreenAdapter(final LayoutInflater inflater, final ViewGroup container, final DownloadToGoMode downloadToGoMode, final Listener listener) {
    super(inflater, container, downloadToGoMode);
    // Without a mode the super class inflates nothing, so there is nothing to bind.
    if (downloadToGoMode != null) {
      binding = BulkHintBinding.bind(container.getChildAt(container.getChildCount() - 1));
      binding.plus15.setOnClickListener(v -> listener.downloadTextByReadingTime(15 * 60));
      binding.plus30.setOnClickListener(v -> listener.downloadTextByReadingTime(30 * 60));
    } else {
      binding = null;
    }
  }

  public void release() {
    onDestroy();
  }

  /**
   * Shows the reading time buttons, for feeds with text articles left to download.
   */
  public void setReadingTimeVisible(final boolean visible) {
    if (binding != null) {
      binding.readingTimeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
      binding.readingTimeSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
}

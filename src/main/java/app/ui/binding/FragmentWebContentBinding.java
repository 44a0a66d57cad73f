/*
 * Wraps the fragment_web_content layout, whose root is a FrameLayout holding one WebView, and
 * gives typed access to both. inflate builds the layout and passes its root to bind. bind finds
 * the WebView by ID and throws a NullPointerException naming that ID if the view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.eldelio.lit.ntv.android.R;
import util.ViewFinder;

public final class FragmentWebContentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webContent;

  private FragmentWebContentBinding(@NonNull FrameLayout rootView, @NonNull WebView webContent) {
    this.rootView = rootView;
    this.webContent = webContent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the FrameLayout root itself, which bind casts; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_web_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
    // id is recorded first so the error path can name it; with a single lookup, a failure always
    // names web_content.
    id = R.id.web_content;
    WebView webContent = (WebView) ViewFinder.find(rootView, R.id.web_content);
    if (webContent == null) {
      break missingId;
    }
    return new FragmentWebContentBinding((FrameLayout) rootView, webContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the web content layout, whose root is a FrameLayout, to its single IOLWebView child.
 * inflate builds the tree without attaching it, optionally adds it to parent, then calls bind.
 * bind throws NullPointerException naming web_content if that child is absent.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import de.daltalix.lib.IOLWebView;
import de.eldelio.ntv.newsreader.lib.R;

public final class FragmentWebContentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IOLWebView webContent;

  private FragmentWebContentBinding(@NonNull FrameLayout rootView,
      @NonNull IOLWebView webContent) {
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
    View root = inflater.inflate(R.layout.fragment_web_content, parent, false);
    // With attachToParent true, parent must be non-null despite its annotation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebContentBinding bind(@NonNull View rootView) {
    // id holds the view that is missing when the block is left early.
    int id;
    missingId: {
      id = R.id.web_content;
      IOLWebView webContent = ViewBindings.findChildViewById(rootView, id);
      if (webContent == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after the web view lookup succeeds. A root of another type
      // throws ClassCastException.
      return new FragmentWebContentBinding((FrameLayout) rootView, webContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_advertisable_web_content layout, giving typed access to a bottom ad slot, a
 * top app-bar ad slot and the web view that shows the content. inflate creates the views and
 * passes the root to bind. bind resolves each required child by id. It throws NullPointerException
 * naming the first one that is absent, and a root that is not a CoordinatorLayout fails the final
 * cast.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.daltalix.lib.IOLWebView;
import de.eldelio.ntv.newsreader.lib.R;

public final class FragmentAdvertisableWebContentBinding {
  private final CoordinatorLayout rootView;

  public final FrameLayout adSlotBottom;

  public final AppBarLayout adSlotTop;

  public final IOLWebView webContent;

  private FragmentAdvertisableWebContentBinding(CoordinatorLayout rootView,
      FrameLayout adSlotBottom, AppBarLayout adSlotTop, IOLWebView webContent) {
    this.rootView = rootView;
    this.adSlotBottom = adSlotBottom;
    this.adSlotTop = adSlotTop;
    this.webContent = webContent;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated unattached so parent can still supply its layout params. It is added to
   * parent only when attachToParent is true, which then needs a non-null parent.
   */
  public static FragmentAdvertisableWebContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_advertisable_web_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAdvertisableWebContentBinding bind(View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in the order adSlotBottom, adSlotTop, web_content. On the first null the block
    // is left, and id names the view that is missing.
    missingId: {
      id = R.id.adSlotBottom;
      FrameLayout adSlotBottom = ViewBindings.findChildViewById(rootView, id);
      if (adSlotBottom == null) {
        break missingId;
      }

      id = R.id.adSlotTop;
      AppBarLayout adSlotTop = ViewBindings.findChildViewById(rootView, id);
      if (adSlotTop == null) {
        break missingId;
      }

      id = R.id.web_content;
      IOLWebView webContent = ViewBindings.findChildViewById(rootView, id);
      if (webContent == null) {
        break missingId;
      }

      return new FragmentAdvertisableWebContentBinding((CoordinatorLayout) rootView, adSlotBottom,
          adSlotTop, webContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or binds the activity_web layout under a CoordinatorLayout root. It holds a nested
 * bottom_navigation layout, a nested mini_audio_player, a PullToRefreshLayout, a fragment
 * container and a FrameLayout webFrame. bind looks the five children up by ID in order, wrapping
 * two of them in their own binding classes, ItemGridBinding and FragmentContainerBinding. The
 * first null lookup raises a NullPointerException naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.robotarms.widget.PullToRefreshLayout;

import views.ViewFinder;

public final class WebActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the nested binding of the included bottom navigation layout, not the view itself; its
   * views are reached through that binding.
   */
  @NonNull
  public final ItemGridBinding bottomNavigation;

  @NonNull
  public final FragmentContainerBinding miniAudioPlayer;

  @NonNull
  public final PullToRefreshLayout pullToRefreshWrapper;

  @NonNull
  public final FragmentContainerView qosFragment;

  @NonNull
  public final FrameLayout webFrame;

  private WebActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ItemGridBinding bottomNavigation, @NonNull FragmentContainerBinding miniAudioPlayer,
      @NonNull PullToRefreshLayout pullToRefreshWrapper,
      @NonNull FragmentContainerView qosFragment, @NonNull FrameLayout webFrame) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.miniAudioPlayer = miniAudioPlayer;
    this.pullToRefreshWrapper = pullToRefreshWrapper;
    this.qosFragment = qosFragment;
    this.webFrame = webFrame;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false but with the parent lets the root get layout params from the
    // parent; addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      View bottomNavigation = ViewFinder.find(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      ItemGridBinding bottomNavigationBinding = ItemGridBinding.bind(bottomNavigation);

      id = R.id.mini_audio_player;
      // Looked up as a plain View, since the field keeps only the FragmentContainerBinding built
      // from it on the next step.
      View miniAudioPlayer = ViewFinder.find(rootView, id);
      if (miniAudioPlayer == null) {
        break missingId;
      }
      FragmentContainerBinding miniAudioPlayerBinding = FragmentContainerBinding.bind(miniAudioPlayer);

      id = R.id.pulltorefresh_wrapper;
      PullToRefreshLayout pullToRefreshWrapper = (PullToRefreshLayout) ViewFinder.find(rootView, id);
      if (pullToRefreshWrapper == null) {
        break missingId;
      }

      id = R.id.qos_fragment;
      FragmentContainerView qosFragment = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (qosFragment == null) {
        break missingId;
      }

      id = R.id.webframe;
      FrameLayout webFrame = (FrameLayout) ViewFinder.find(rootView, id);
      if (webFrame == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout last; a root of another type throws
      // ClassCastException only after all five lookups have passed.
      return new WebActivityBinding((CoordinatorLayout) rootView, bottomNavigationBinding,
          miniAudioPlayerBinding, pullToRefreshWrapper, qosFragment, webFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

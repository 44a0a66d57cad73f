/*
 * Inflates or binds the activity_video_playback layout, which holds a nested bottom_navigation
 * layout and two fragment containers. bind finds bottom_navigation and wraps it in its own
 * ItemGridBinding, then finds qos_fragment and videoframe. The first lookup returning null ends
 * the search in a NullPointerException naming that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import de.eldelio.lit.ntv.android.R;

import views.ViewFinder;

public final class VideoPlaybackBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ItemGridBinding bottomNavigation;

  @NonNull
  public final FragmentContainerView qosFragment;

  @NonNull
  public final FragmentContainerView videoFrame;

  private VideoPlaybackBinding(@NonNull View rootView, @NonNull ItemGridBinding bottomNavigation,
      @NonNull FragmentContainerView qosFragment, @NonNull FragmentContainerView videoFrame) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.qosFragment = qosFragment;
    this.videoFrame = videoFrame;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  @NonNull
  public static VideoPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlaybackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      View bottomNavigation = ViewFinder.find(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // The found view is handed to ItemGridBinding.bind, and the field stores that nested binding
      // rather than the raw view.
      ItemGridBinding bottomNavigationBinding = ItemGridBinding.bind(bottomNavigation);

      id = R.id.qos_fragment;
      FragmentContainerView qosFragment = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (qosFragment == null) {
        break missingId;
      }

      id = R.id.videoframe;
      FragmentContainerView videoFrame = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      // The root is stored as a plain View without a cast, so this binding accepts a root of any
      // view type.
      return new VideoPlaybackBinding(rootView, bottomNavigationBinding, qosFragment, videoFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

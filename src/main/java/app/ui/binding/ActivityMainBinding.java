/*
 * Binds the activity_main layout into one holder rooted at a CoordinatorLayout, wrapping some
 * children in nested binding objects. bind walks the ids in a fixed order. A missing required view
 * breaks out to an exception naming its id. Views that appear only in some variants of the layout
 * are looked up without touching id and simply stay null. Both inflate overloads funnel into bind;
 * the one-argument form uses no parent and no attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.robotarms.widget.PullToRefreshLayout;
import views.ViewFinder;

public final class ActivityMainBinding {
  @NonNull
  private final CoordinatorLayout root;

  /**
   * Exposed as an ItemGridBinding built from the bottom_navigation view, not as the raw view.
   */
  @NonNull
  public final ItemGridBinding bottomNavigation;

  @NonNull
  public final ImageView closeSustainability;

  @NonNull
  public final FrameLayout leftPane;

  @NonNull
  public final FragmentContainerBinding miniAudioPlayer;

  @NonNull
  public final FragmentContainerView newsBitesBanner;

  @NonNull
  public final PullToRefreshLayout pullToRefreshWrapper;

  /**
   * The nullable fields mark views present only in some layout variants. Callers must check them
   * for null before use.
   */
  @Nullable
  public final FrameLayout rightPane;

  @Nullable
  public final MomoSwitchHintBinding sectionHintMomoSwitch;

  @Nullable
  public final WeatherMicroBinding sectionMicroShortcuts;

  @Nullable
  public final FrameLayout stockTicker;

  @NonNull
  public final RelativeLayout sustainabilityBanner;

  @Nullable
  public final FrameLayout topStickyAd;

  @Nullable
  public final FrameLayout weatherBox;

  private ActivityMainBinding(@NonNull CoordinatorLayout root,
      @NonNull ItemGridBinding bottomNavigation, @NonNull ImageView closeSustainability,
      @NonNull FrameLayout leftPane, @NonNull FragmentContainerBinding miniAudioPlayer,
      @NonNull FragmentContainerView newsBitesBanner,
      @NonNull PullToRefreshLayout pullToRefreshWrapper, @Nullable FrameLayout rightPane,
      @Nullable MomoSwitchHintBinding sectionHintMomoSwitch,
      @Nullable WeatherMicroBinding sectionMicroShortcuts, @Nullable FrameLayout stockTicker,
      @NonNull RelativeLayout sustainabilityBanner, @Nullable FrameLayout topStickyAd,
      @Nullable FrameLayout weatherBox) {
    this.root = root;
    this.bottomNavigation = bottomNavigation;
    this.closeSustainability = closeSustainability;
    this.leftPane = leftPane;
    this.miniAudioPlayer = miniAudioPlayer;
    this.newsBitesBanner = newsBitesBanner;
    this.pullToRefreshWrapper = pullToRefreshWrapper;
    this.rightPane = rightPane;
    this.sectionHintMomoSwitch = sectionHintMomoSwitch;
    this.sectionMicroShortcuts = sectionMicroShortcuts;
    this.stockTicker = stockTicker;
    this.sustainabilityBanner = sustainabilityBanner;
    this.topStickyAd = topStickyAd;
    this.weatherBox = weatherBox;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached and gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding manually keeps a single path to bind. It also means a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    // Some views exist only in certain layout variants and may be null.
    int id;
    // Any break leaves this block with id naming the failed required lookup and lands on the
    // exception below.
    missingId: {
      id = R.id.bottom_navigation;
      View bottomNavigation = ViewFinder.find(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // The child is passed to ItemGridBinding.bind only after the null check above, so the nested
      // holder never receives a null view.
      ItemGridBinding bindingBottomNavigation = ItemGridBinding.bind(bottomNavigation);

      id = R.id.close_sustainability;
      ImageView closeSustainability = (ImageView) ViewFinder.find(rootView, id);
      if (closeSustainability == null) {
        break missingId;
      }

      id = R.id.leftPane;
      FrameLayout leftPane = (FrameLayout) ViewFinder.find(rootView, id);
      if (leftPane == null) {
        break missingId;
      }

      id = R.id.mini_audio_player;
      View miniAudioPlayer = ViewFinder.find(rootView, id);
      if (miniAudioPlayer == null) {
        break missingId;
      }
      // mini_audio_player is wrapped the same way, through FragmentContainerBinding.
      FragmentContainerBinding bindingMiniAudioPlayer = FragmentContainerBinding.bind(miniAudioPlayer);

      id = R.id.newsBitesBanner;
      FragmentContainerView newsBitesBanner = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (newsBitesBanner == null) {
        break missingId;
      }

      id = R.id.pulltorefresh_wrapper;
      PullToRefreshLayout pullToRefreshWrapper = (PullToRefreshLayout) ViewFinder.find(rootView, id);
      if (pullToRefreshWrapper == null) {
        break missingId;
      }

      // Optional view: it is looked up with its id constant directly, leaving id unchanged, so a
      // null here never reaches the exception.
      FrameLayout rightPane = (FrameLayout) ViewFinder.find(rootView, R.id.rightPane);

      MomoSwitchHintBinding sectionHintMomoSwitch;
      // Optional section: a nested binding is created only when the view exists. Otherwise the
      // field stays null instead of failing.
      View sectionHintMomoSwitchView = ViewFinder.find(rootView, R.id.section_hint_momo_switch);
      if (sectionHintMomoSwitchView == null) {
        sectionHintMomoSwitch = null;
      } else {
        sectionHintMomoSwitch = MomoSwitchHintBinding.bind(sectionHintMomoSwitchView);
      }

      WeatherMicroBinding sectionMicroShortcuts;
      View sectionMicroShortcutsView = ViewFinder.find(rootView, R.id.section_micro_shortcuts);
      if (sectionMicroShortcutsView == null) {
        sectionMicroShortcuts = null;
      } else {
        sectionMicroShortcuts = WeatherMicroBinding.bind(sectionMicroShortcutsView);
      }

      FrameLayout stockTicker = (FrameLayout) ViewFinder.find(rootView, R.id.stockTicker);

      // Required again: id is reassigned so that a missing banner is reported by its own name even
      // after the optional lookups above.
      id = R.id.sustainability_banner;
      RelativeLayout sustainabilityBanner = (RelativeLayout) ViewFinder.find(rootView, id);
      if (sustainabilityBanner == null) {
        break missingId;
      }

      FrameLayout topStickyAd = (FrameLayout) ViewFinder.find(rootView, R.id.top_sticky_ad);

      FrameLayout weatherBox = (FrameLayout) ViewFinder.find(rootView, R.id.weatherBox);

      // At this point four optional FrameLayouts and two optional nested bindings may be null.
      // Every other argument has passed its null check.
      return new ActivityMainBinding((CoordinatorLayout) rootView, bindingBottomNavigation,
          closeSustainability, leftPane, bindingMiniAudioPlayer, newsBitesBanner,
          pullToRefreshWrapper, rightPane, sectionHintMomoSwitch, sectionMicroShortcuts, stockTicker,
          sustainabilityBanner, topStickyAd, weatherBox);
    }
    // Because lookups run in a fixed order, the first absent required view is the one named. If
    // both close_sustainability and leftPane were absent, the message would cite
    // close_sustainability.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

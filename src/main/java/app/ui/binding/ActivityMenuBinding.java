/*
 * Binds the activity_menu layout into a holder rooted at a CoordinatorLayout. It exposes an
 * ExpandableListView, the sticky header containers, and three nested bindings for the bottom
 * navigation, mini audio player and search input. inflate builds the view tree and bind resolves
 * every id in order. All seven children are required, so the first missing one ends in an
 * exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.eldelio.lit.ntv.android.R;
import views.ViewFinder;

public final class ActivityMenuBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final ItemGridBinding bottomNavigation;

  @NonNull
  public final ExpandableListView menu;

  @NonNull
  public final FragmentContainerBinding miniAudioPlayer;

  /**
   * Built by SearchInputBinding.bind on the search_input_container view, giving direct access to
   * the search field and its icons.
   */
  @NonNull
  public final SearchInputBinding searchInputContainer;

  @NonNull
  public final ConstraintLayout stickyHeader;

  @NonNull
  public final LinearLayout stickyHeaderItems;

  @NonNull
  public final LinearLayout stickyItems;

  private ActivityMenuBinding(@NonNull CoordinatorLayout root,
      @NonNull ItemGridBinding bottomNavigation, @NonNull ExpandableListView menu,
      @NonNull FragmentContainerBinding miniAudioPlayer,
      @NonNull SearchInputBinding searchInputContainer, @NonNull ConstraintLayout stickyHeader,
      @NonNull LinearLayout stickyHeaderItems, @NonNull LinearLayout stickyItems) {
    this.root = root;
    this.bottomNavigation = bottomNavigation;
    this.menu = menu;
    this.miniAudioPlayer = miniAudioPlayer;
    this.searchInputContainer = searchInputContainer;
    this.stickyHeader = stickyHeader;
    this.stickyHeaderItems = stickyHeaderItems;
    this.stickyItems = stickyItems;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent supplies layout parameters and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null. Adding happens here rather than inside
    // the inflater so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out with id still naming it, skipping construction.
    missingId: {
      id = R.id.bottom_navigation;
      View bottomNavigation = ViewFinder.find(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // The nested holder is built only once the child view is known to exist.
      ItemGridBinding bindingBottomNavigation = ItemGridBinding.bind(bottomNavigation);

      id = R.id.menu;
      ExpandableListView menu = (ExpandableListView) ViewFinder.find(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.mini_audio_player;
      View miniAudioPlayer = ViewFinder.find(rootView, id);
      if (miniAudioPlayer == null) {
        break missingId;
      }
      // Same pattern for the mini audio player through FragmentContainerBinding.
      FragmentContainerBinding bindingMiniAudioPlayer = FragmentContainerBinding.bind(miniAudioPlayer);

      id = R.id.search_input_container;
      View searchInputContainer = ViewFinder.find(rootView, id);
      if (searchInputContainer == null) {
        break missingId;
      }
      // SearchInputBinding.bind requires its root to be a ConstraintLayout holding searchInput,
      // searchInputClear and searchInputIcon. The included layout must keep those ids, or this
      // call throws.
      SearchInputBinding bindingSearchInputContainer = SearchInputBinding.bind(searchInputContainer);

      id = R.id.sticky_header;
      ConstraintLayout stickyHeader = (ConstraintLayout) ViewFinder.find(rootView, id);
      if (stickyHeader == null) {
        break missingId;
      }

      id = R.id.sticky_header_items;
      LinearLayout stickyHeaderItems = (LinearLayout) ViewFinder.find(rootView, id);
      if (stickyHeaderItems == null) {
        break missingId;
      }

      id = R.id.sticky_items;
      LinearLayout stickyItems = (LinearLayout) ViewFinder.find(rootView, id);
      if (stickyItems == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The root must be a CoordinatorLayout.
      return new ActivityMenuBinding((CoordinatorLayout) rootView, bindingBottomNavigation, menu,
          bindingMiniAudioPlayer, bindingSearchInputContainer, stickyHeader, stickyHeaderItems,
          stickyItems);
    }
    // Converts the failed id into its package:id/entry name for the exception message. For
    // example, a missing sticky_items view yields a name ending in id/sticky_items.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

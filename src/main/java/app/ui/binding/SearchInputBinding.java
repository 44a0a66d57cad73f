/*
 * Binds an existing search input view tree. Unlike the holders that inflate their own layout, it
 * offers only bind on a view the caller supplies, as ActivityMenuBinding does for its
 * search_input_container. Three required children are resolved in order, and the root must be a
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.eldelio.lit.ntv.android.R;
import views.ViewFinder;

public final class SearchInputBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputClear;

  @NonNull
  public final ImageView searchInputIcon;

  private SearchInputBinding(@NonNull ConstraintLayout root, @NonNull EditText searchInput,
      @NonNull ImageView searchInputClear, @NonNull ImageView searchInputIcon) {
    this.root = root;
    this.searchInput = searchInput;
    this.searchInputClear = searchInputClear;
    this.searchInputIcon = searchInputIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchInputBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break skips construction and leaves id naming the child that was not found.
    missingId: {
      id = R.id.searchInput;
      EditText searchInput = (EditText) ViewFinder.find(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchInputClear;
      ImageView searchInputClear = (ImageView) ViewFinder.find(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      id = R.id.searchInputIcon;
      ImageView searchInputIcon = (ImageView) ViewFinder.find(rootView, id);
      if (searchInputIcon == null) {
        break missingId;
      }

      // Reached only after the text field and both icons were found.
      return new SearchInputBinding((ConstraintLayout) rootView, searchInput, searchInputClear,
          searchInputIcon);
    }
    // The thrown message names the missing id, so a broken included layout is reported by name
    // instead of failing later on first use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

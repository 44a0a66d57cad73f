/*
 * Gathers the required child views of a layout with a LinearLayoutCompat root into one object of
 * typed fields. The static bind method looks up each child by its ID in a fixed order under the
 * given root, casts it to its widget type, and hands all of them to the private constructor. The
 * first lookup that returns null ends the search and raises a NullPointerException naming that ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import de.eldelio.lit.ntv.android.R;

import views.ViewFinder;

public final class BannerListBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FragmentContainerView banner;

  @NonNull
  public final MaterialButton btnCollapse;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final RecyclerView recycler;

  private BannerListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FragmentContainerView banner, @NonNull MaterialButton btnCollapse,
      @NonNull ImageView btnMenu, @NonNull TextView contentTitle, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnCollapse = btnCollapse;
    this.btnMenu = btnMenu;
    this.contentTitle = contentTitle;
    this.recycler = recycler;
  }

  @NonNull
  public static BannerListBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it still names the view that
    // was not found.
    int id;
    // Each break leaves this labeled block and skips the return below, landing on the throw; for
    // example a null btnMenu stops the search before contentTitle and recycler are ever looked up.
    missingId: {
      id = R.id.banner;
      FragmentContainerView banner = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btnCollapse;
      MaterialButton btnCollapse = (MaterialButton) ViewFinder.find(rootView, id);
      if (btnCollapse == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageView btnMenu = (ImageView) ViewFinder.find(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.contentTitle;
      TextView contentTitle = (TextView) ViewFinder.find(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewFinder.find(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root cast is done only after all five children are found, and fails with
      // ClassCastException if the root is not a LinearLayoutCompat.
      return new BannerListBinding((LinearLayoutCompat) rootView, banner, btnCollapse, btnMenu,
          contentTitle, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a small view tree with a LinearLayout root and one CheckedTextView. It reports a missing
 * title view by its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.appnext.core.R;
import views.ViewFinder;

public final class TitleBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CheckedTextView title;

  private TitleBinding(@NonNull LinearLayout root, @NonNull CheckedTextView title) {
    this.root = root;
    this.title = title;
  }

  @NonNull
  public static TitleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The id comes from the imported R class in com.appnext.core, not the app's own R, so the
      // view must carry that title id.
      id = R.id.title;
      CheckedTextView title = (CheckedTextView) ViewFinder.find(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new TitleBinding((LinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

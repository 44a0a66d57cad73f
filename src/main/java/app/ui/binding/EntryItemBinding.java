package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;

/**
 * One stock ticker entry: name, current value, change and tendency.
 */
public final class EntryItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView indexName;

  @NonNull
  public final TextView currentCourse;

  @NonNull
  public final TextView difference;

  @NonNull
  public final ImageView tendencyIndicator;

  private EntryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView indexName, @NonNull TextView currentCourse, @NonNull TextView difference, @NonNull ImageView tendencyIndicator) {
    this.rootView = rootView;
    this.indexName = indexName;
    this.currentCourse = currentCourse;
    this.difference = difference;
    this.tendencyIndicator = tendencyIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a LinearLayout.
   */
  @NonNull
  public static EntryItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.index_name;
      TextView indexName = ViewBindings.findChildViewById(rootView, id);
      if (indexName == null) {
        break missingId;
      }

      id = R.id.current_course;
      TextView currentCourse = ViewBindings.findChildViewById(rootView, id);
      if (currentCourse == null) {
        break missingId;
      }

      id = R.id.difference;
      TextView difference = ViewBindings.findChildViewById(rootView, id);
      if (difference == null) {
        break missingId;
      }

      id = R.id.tendency_indicator;
      ImageView tendencyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tendencyIndicator == null) {
        break missingId;
      }

      return new EntryItemBinding((LinearLayout) rootView, indexName, currentCourse, difference, tendencyIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

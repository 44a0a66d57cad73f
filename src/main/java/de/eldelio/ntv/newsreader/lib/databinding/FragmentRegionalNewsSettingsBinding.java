/*
 * Binds the fragment_regional_news_settings layout: a RecyclerView, a hint text and a select-all
 * checkbox under a LinearLayout root. inflate builds the tree and delegates to bind, which
 * requires all three children by id. bind throws NullPointerException with the first missing
 * resource name. A root that is not a LinearLayout fails the final cast instead.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import de.eldelio.ntv.newsreader.lib.R;

public final class FragmentRegionalNewsSettingsBinding {
  private final LinearLayout rootView;

  public final RecyclerView recycler;

  public final TextView selectedNumberHint;

  public final MaterialCheckBox toggleAll;

  private FragmentRegionalNewsSettingsBinding(LinearLayout rootView, RecyclerView recycler,
      TextView selectedNumberHint, MaterialCheckBox toggleAll) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.selectedNumberHint = selectedNumberHint;
    this.toggleAll = toggleAll;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentRegionalNewsSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from it, while
    // the next lines decide whether to attach. attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_regional_news_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentRegionalNewsSettingsBinding bind(View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Breaking out here skips the constructor. Because id is set just before each lookup, the
    // error names toggleAll, for example, when only the checkbox is missing.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.selectedNumberHint;
      TextView selectedNumberHint = ViewBindings.findChildViewById(rootView, id);
      if (selectedNumberHint == null) {
        break missingId;
      }

      id = R.id.toggleAll;
      MaterialCheckBox toggleAll = ViewBindings.findChildViewById(rootView, id);
      if (toggleAll == null) {
        break missingId;
      }

      return new FragmentRegionalNewsSettingsBinding((LinearLayout) rootView, recycler,
          selectedNumberHint, toggleAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a LinearLayout root with a single RecyclerView child and binds it with one lookup,
 * throwing a NullPointerException with the id's resource name when the recycler is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class TopicsRecyclerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView topicsRecycler;

  private TopicsRecyclerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView topicsRecycler) {
    this.rootView = rootView;
    this.topicsRecycler = topicsRecycler;
  }

  @NonNull
  public static TopicsRecyclerBinding bind(@NonNull View rootView) {
    // With only one required child, the id is checked directly instead of inside a labelled block.
    int id = R.id.recyclerTopics;
    RecyclerView topicsRecycler = ViewBindings.findChildViewById(rootView, id);
    if (topicsRecycler == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast to LinearLayout happens after the recycler is found. Another root type throws a
    // ClassCastException here.
    return new TopicsRecyclerBinding((LinearLayout) rootView, topicsRecycler);
  }
}

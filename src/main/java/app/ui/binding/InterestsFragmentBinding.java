/*
 * Binds the fragment_interests layout: a RecyclerView list, an empty-state text, two FrameLayout
 * slots, and an ad slot wrapped in a nested FrameBinding. inflate builds the view tree and bind
 * resolves the five children in order. A missing one aborts with an exception naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import views.ViewFinder;

public final class InterestsFragmentBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Held as a FrameBinding built from the adSlot view, so callers reach its contents through that
   * nested holder.
   */
  @NonNull
  public final FrameBinding adSlot;

  @NonNull
  public final RecyclerView articleList;

  @NonNull
  public final FrameLayout d2gBulkHintSlot;

  @NonNull
  public final TextView emptyInterestView;

  @NonNull
  public final FrameLayout qosMessageStub;

  private InterestsFragmentBinding(@NonNull ConstraintLayout root, @NonNull FrameBinding adSlot,
      @NonNull RecyclerView articleList, @NonNull FrameLayout d2gBulkHintSlot,
      @NonNull TextView emptyInterestView, @NonNull FrameLayout qosMessageStub) {
    this.root = root;
    this.adSlot = adSlot;
    this.articleList = articleList;
    this.d2gBulkHintSlot = d2gBulkHintSlot;
    this.emptyInterestView = emptyInterestView;
    this.qosMessageStub = qosMessageStub;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static InterestsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since the root is added to it on the next
    // line.
    View root = inflater.inflate(R.layout.fragment_interests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterestsFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break skips construction and leaves id naming the view that was not found.
    missingId: {
      id = R.id.adSlot;
      View adSlot = ViewFinder.find(rootView, id);
      if (adSlot == null) {
        break missingId;
      }
      // The nested binding is created only after the null check, so FrameBinding.bind never
      // receives null.
      FrameBinding bindingAdSlot = FrameBinding.bind(adSlot);

      id = R.id.articleList;
      RecyclerView articleList = (RecyclerView) ViewFinder.find(rootView, id);
      if (articleList == null) {
        break missingId;
      }

      id = R.id.d2gBulkHintSlot;
      FrameLayout d2gBulkHintSlot = (FrameLayout) ViewFinder.find(rootView, id);
      if (d2gBulkHintSlot == null) {
        break missingId;
      }

      id = R.id.empty_interest_view;
      TextView emptyInterestView = (TextView) ViewFinder.find(rootView, id);
      if (emptyInterestView == null) {
        break missingId;
      }

      id = R.id.qos_message_stub;
      FrameLayout qosMessageStub = (FrameLayout) ViewFinder.find(rootView, id);
      if (qosMessageStub == null) {
        break missingId;
      }

      // All five children were found, so none of the arguments is null. The root must be a
      // ConstraintLayout.
      return new InterestsFragmentBinding((ConstraintLayout) rootView, bindingAdSlot, articleList,
          d2gBulkHintSlot, emptyInterestView, qosMessageStub);
    }
    // The message carries the resource name, for example one ending in id/articleList when the
    // list view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

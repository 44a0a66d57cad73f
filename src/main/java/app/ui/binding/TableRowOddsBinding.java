/*
 * Binds the table_row_bwin_odds layout, a TableRow holding a ConstraintLayout content area with
 * odds texts, groups, marker views, a guideline and a remote logo image. inflate creates the row
 * and passes its root to bind. bind resolves twelve children by id in order and then reuses the
 * root as the tableRow field. Any missing child aborts construction with an exception naming its
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.view.RemoteImageView;
import views.ViewFinder;

public final class TableRowOddsBinding {
  /**
   * Returned by getRoot. It is the same object that bind also stores in tableRow.
   */
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView adHint;

  @NonNull
  public final Group groupOdds1;

  @NonNull
  public final Group groupOdds2;

  @NonNull
  public final Group groupOddsX;

  /**
   * Resolved from the guideline_center id.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RemoteImageView logoMatchAd;

  @NonNull
  public final View matchAdComponent1Marker;

  @NonNull
  public final View matchAdComponent2Marker;

  @NonNull
  public final ConstraintLayout matchAdContent;

  @NonNull
  public final TextView odds1Value;

  @NonNull
  public final TextView odds2Value;

  @NonNull
  public final TextView oddsXValue;

  /**
   * Set from the root view itself rather than a lookup, so it is always identical to the root.
   */
  @NonNull
  public final TableRow tableRow;

  private TableRowOddsBinding(@NonNull TableRow rootView, @NonNull TextView adHint,
      @NonNull Group groupOdds1, @NonNull Group groupOdds2, @NonNull Group groupOddsX,
      @NonNull Guideline guideline, @NonNull RemoteImageView logoMatchAd,
      @NonNull View matchAdComponent1Marker, @NonNull View matchAdComponent2Marker,
      @NonNull ConstraintLayout matchAdContent, @NonNull TextView odds1Value,
      @NonNull TextView odds2Value, @NonNull TextView oddsXValue, @NonNull TableRow tableRow) {
    this.rootView = rootView;
    this.adHint = adHint;
    this.groupOdds1 = groupOdds1;
    this.groupOdds2 = groupOdds2;
    this.groupOddsX = groupOddsX;
    this.guideline = guideline;
    this.logoMatchAd = logoMatchAd;
    this.matchAdComponent1Marker = matchAdComponent1Marker;
    this.matchAdComponent2Marker = matchAdComponent2Marker;
    this.matchAdContent = matchAdContent;
    this.odds1Value = odds1Value;
    this.odds2Value = odds2Value;
    this.oddsXValue = oddsXValue;
    this.tableRow = tableRow;
  }

  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static TableRowOddsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the row is added to parent on the next line, so parent must be
    // non-null.
    View root = inflater.inflate(R.layout.table_row_bwin_odds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRowOddsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break jumps past construction to the exception, with id holding the failed lookup.
    missingId: {
      id = R.id.adHint;
      TextView adHint = (TextView) ViewFinder.find(rootView, id);
      if (adHint == null) {
        break missingId;
      }

      id = R.id.group_odds_1;
      Group groupOdds1 = (Group) ViewFinder.find(rootView, id);
      if (groupOdds1 == null) {
        break missingId;
      }

      id = R.id.group_odds_2;
      Group groupOdds2 = (Group) ViewFinder.find(rootView, id);
      if (groupOdds2 == null) {
        break missingId;
      }

      // The ids are case-sensitive: the middle group and value use an upper-case X, as in
      // group_odds_X and odds_X_value.
      id = R.id.group_odds_X;
      Group groupOddsX = (Group) ViewFinder.find(rootView, id);
      if (groupOddsX == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      // The view under guideline_center must be a ConstraintLayout Guideline, or this cast fails.
      Guideline guideline = (Guideline) ViewFinder.find(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.logo_match_ad;
      // Requires a RemoteImageView under this id. A plain ImageView would raise
      // ClassCastException.
      RemoteImageView logoMatchAd = (RemoteImageView) ViewFinder.find(rootView, id);
      if (logoMatchAd == null) {
        break missingId;
      }

      id = R.id.match_ad_component_1_marker;
      // The two markers are kept as plain View, so no cast is applied to them.
      View matchAdComponent1Marker = ViewFinder.find(rootView, id);
      if (matchAdComponent1Marker == null) {
        break missingId;
      }

      id = R.id.match_ad_component_2_marker;
      View matchAdComponent2Marker = ViewFinder.find(rootView, id);
      if (matchAdComponent2Marker == null) {
        break missingId;
      }

      id = R.id.match_ad_content;
      ConstraintLayout matchAdContent = (ConstraintLayout) ViewFinder.find(rootView, id);
      if (matchAdContent == null) {
        break missingId;
      }

      id = R.id.odds_1_value;
      TextView odds1Value = (TextView) ViewFinder.find(rootView, id);
      if (odds1Value == null) {
        break missingId;
      }

      id = R.id.odds_2_value;
      TextView odds2Value = (TextView) ViewFinder.find(rootView, id);
      if (odds2Value == null) {
        break missingId;
      }

      id = R.id.odds_X_value;
      TextView oddsXValue = (TextView) ViewFinder.find(rootView, id);
      if (oddsXValue == null) {
        break missingId;
      }

      // No lookup is needed, so this step cannot reach the exception. It does require the root to
      // be a TableRow.
      TableRow tableRow = (TableRow) rootView;

      // The root is passed twice, once as the root and once as tableRow.
      return new TableRowOddsBinding((TableRow) rootView, adHint, groupOdds1, groupOdds2,
          groupOddsX, guideline, logoMatchAd, matchAdComponent1Marker, matchAdComponent2Marker,
          matchAdContent, odds1Value, odds2Value, oddsXValue, tableRow);
    }
    // Example: if only the X odds value is absent, the message ends in id/odds_X_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

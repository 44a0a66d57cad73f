/*
 * Binds the views of this table row layout to final fields: three odds value texts with their
 * visibility groups, a remote logo image and two marker views. inflate creates the row and passes
 * its root to bind, which requires every listed id in order and throws, naming the first one that
 * is absent. The row root must be a TableRow, and bind passes it both as the root and as the
 * rowBwin argument. The ad hint, centre guideline and content layout must be present for binding
 * to succeed, although the binding exposes no fields for them.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.view.RemoteImageView;

public final class TableRowBwinOddsBinding {
  /**
   * Root returned by getRoot; it is the same object bind passes in as rowBwin.
   */
  @NonNull
  private final TableRow rootView;

  /**
   * A ConstraintLayout Group applies a visibility change to every view it references, so one call
   * on any of these three fields shows or hides that whole set.
   */
  @NonNull
  public final Group groupOdds1;

  @NonNull
  public final Group groupOdds2;

  @NonNull
  public final Group groupOddsX;

  @NonNull
  public final RemoteImageView logoMatchAd;

  @NonNull
  public final View matchAdComponent1Marker;

  @NonNull
  public final View matchAdComponent2Marker;

  @NonNull
  public final TextView odds1Value;

  @NonNull
  public final TextView odds2Value;

  @NonNull
  public final TextView oddsXValue;

  private TableRowBwinOddsBinding(@NonNull TableRow rootView, @NonNull TextView adHint,
      @NonNull Group groupOdds1, @NonNull Group groupOdds2, @NonNull Group groupOddsX,
      @NonNull Guideline guidelineCenter, @NonNull RemoteImageView logoMatchAd,
      @NonNull View matchAdComponent1Marker, @NonNull View matchAdComponent2Marker,
      @NonNull ConstraintLayout matchAdContent, @NonNull TextView odds1Value,
      @NonNull TextView odds2Value, @NonNull TextView oddsXValue, @NonNull TableRow rowBwin) {
    this.rootView = rootView;
    this.groupOdds1 = groupOdds1;
    this.groupOdds2 = groupOdds2;
    this.groupOddsX = groupOddsX;
    this.logoMatchAd = logoMatchAd;
    this.matchAdComponent1Marker = matchAdComponent1Marker;
    this.matchAdComponent2Marker = matchAdComponent2Marker;
    this.odds1Value = odds1Value;
    this.odds2Value = odds2Value;
    this.oddsXValue = oddsXValue;
  }

  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  /**
   * The parent supplies layout parameters while the inflater leaves the view unattached; addView
   * then attaches it only when attachToParent is true. bind runs in both cases, so a missing id
   * throws from here.
   */
  @NonNull
  public static TableRowBwinOddsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_row_bwin_odds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRowBwinOddsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // adHint is checked first, so a root that lacks every id is reported as missing adHint,
      // since id is set to R.id.adHint before the first break.
      id = R.id.adHint;
      TextView adHint = ViewBindings.findChildViewById(rootView, id);
      if (adHint == null) {
        break missingId;
      }

      id = R.id.group_odds_1;
      Group groupOdds1 = ViewBindings.findChildViewById(rootView, id);
      if (groupOdds1 == null) {
        break missingId;
      }

      id = R.id.group_odds_2;
      Group groupOdds2 = ViewBindings.findChildViewById(rootView, id);
      if (groupOdds2 == null) {
        break missingId;
      }

      id = R.id.group_odds_X;
      Group groupOddsX = ViewBindings.findChildViewById(rootView, id);
      if (groupOddsX == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.logo_match_ad;
      RemoteImageView logoMatchAd = ViewBindings.findChildViewById(rootView, id);
      if (logoMatchAd == null) {
        break missingId;
      }

      id = R.id.match_ad_component_1_marker;
      View matchAdComponent1Marker = ViewBindings.findChildViewById(rootView, id);
      if (matchAdComponent1Marker == null) {
        break missingId;
      }

      id = R.id.match_ad_component_2_marker;
      View matchAdComponent2Marker = ViewBindings.findChildViewById(rootView, id);
      if (matchAdComponent2Marker == null) {
        break missingId;
      }

      id = R.id.match_ad_content;
      ConstraintLayout matchAdContent = ViewBindings.findChildViewById(rootView, id);
      if (matchAdContent == null) {
        break missingId;
      }

      id = R.id.odds_1_value;
      TextView odds1Value = ViewBindings.findChildViewById(rootView, id);
      if (odds1Value == null) {
        break missingId;
      }

      id = R.id.odds_2_value;
      TextView odds2Value = ViewBindings.findChildViewById(rootView, id);
      if (odds2Value == null) {
        break missingId;
      }

      id = R.id.odds_X_value;
      TextView oddsXValue = ViewBindings.findChildViewById(rootView, id);
      if (oddsXValue == null) {
        break missingId;
      }

      // No lookup happens here, so id stays at R.id.odds_X_value. A root that is not a TableRow
      // fails with ClassCastException on this cast, before the constructor is called.
      TableRow rowBwin = (TableRow) rootView;

      return new TableRowBwinOddsBinding((TableRow) rootView, adHint, groupOdds1, groupOdds2,
          groupOddsX, guidelineCenter, logoMatchAd, matchAdComponent1Marker,
          matchAdComponent2Marker, matchAdContent, odds1Value, odds2Value, oddsXValue, rowBwin);
    }
    // Reached only through a break; the message carries the resource name of the first required id
    // that was not found, for example odds_2_value if that view alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

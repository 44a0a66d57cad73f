/*
 * Gives typed access to the twelve child views of the bar chart list item and to its root. inflate
 * creates the layout, optionally adds it to a parent and passes the root to bind. bind looks up
 * each child by id in turn and either builds the binding or throws, naming the first id that is
 * missing. Instances come only from bind, so every field is non-null and fixed once built.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;
import de.syvovio.ui.widget.BarChartView;
import de.syvovio.view.DropDownList;

/**
 * Views of R.layout.list_item_bar_charts: a bar chart with its title, data source choice and message.
 */
public final class ChartItemBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view that was given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: changing its visibility changes every view it references at once.
   */
  @NonNull
  public final Group allChartDataRelatedFields;

  @NonNull
  public final BarChartView barChart;

  @NonNull
  public final TextView chartInfo;

  @NonNull
  public final TextView chartMessage;

  @NonNull
  public final ImageView chartPlaceholder;

  @NonNull
  public final TextView chartTitle;

  @NonNull
  public final TextView chartTitleDescription;

  @NonNull
  public final DropDownList datasources;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView footerLeft;

  @NonNull
  public final TextView footerRight;

  @NonNull
  public final TextView singleDatasource;

  /**
   * Private, so bind is the only way to build one and no field can be null.
   */
  private ChartItemBinding(@NonNull ConstraintLayout rootView, @NonNull Group allChartDataRelatedFields, @NonNull BarChartView barChart, @NonNull TextView chartInfo, @NonNull TextView chartMessage, @NonNull ImageView chartPlaceholder, @NonNull TextView chartTitle, @NonNull TextView chartTitleDescription, @NonNull DropDownList datasources, @NonNull View footerDivider, @NonNull TextView footerLeft, @NonNull TextView footerRight, @NonNull TextView singleDatasource) {
    this.rootView = rootView;
    this.allChartDataRelatedFields = allChartDataRelatedFields;
    this.barChart = barChart;
    this.chartInfo = chartInfo;
    this.chartMessage = chartMessage;
    this.chartPlaceholder = chartPlaceholder;
    this.chartTitle = chartTitle;
    this.chartTitleDescription = chartTitleDescription;
    this.datasources = datasources;
    this.footerDivider = footerDivider;
    this.footerLeft = footerLeft;
    this.footerRight = footerRight;
    this.singleDatasource = singleDatasource;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout parameters from XML are not applied, and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not the parent, is returned; the parent
    // only supplies layout parameters here, and the view is added below.
    View root = inflater.inflate(R.layout.list_item_bar_charts, parent, false);
    // Attaching requires a non-null parent; with null here, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a ConstraintLayout.
   */
  @NonNull
  public static ChartItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break jumps out of this block past the return, straight to the throw, with id still set.
    missingId: {
      id = R.id.all_chart_data_related_fields;
      // findChildViewById searches only below rootView and returns null when no view has the id.
      Group allChartDataRelatedFields = ViewBindings.findChildViewById(rootView, id);
      if (allChartDataRelatedFields == null) {
        break missingId;
      }

      id = R.id.bar_chart;
      // The generic result is cast to BarChartView on assignment, so a view of another class with
      // this id throws ClassCastException rather than breaking out.
      BarChartView barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.chart_info;
      TextView chartInfo = ViewBindings.findChildViewById(rootView, id);
      if (chartInfo == null) {
        break missingId;
      }

      id = R.id.chart_message;
      TextView chartMessage = ViewBindings.findChildViewById(rootView, id);
      if (chartMessage == null) {
        break missingId;
      }

      id = R.id.chart_placeholder;
      ImageView chartPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (chartPlaceholder == null) {
        break missingId;
      }

      id = R.id.chart_title;
      TextView chartTitle = ViewBindings.findChildViewById(rootView, id);
      if (chartTitle == null) {
        break missingId;
      }

      id = R.id.chart_title_description;
      TextView chartTitleDescription = ViewBindings.findChildViewById(rootView, id);
      if (chartTitleDescription == null) {
        break missingId;
      }

      id = R.id.datasources;
      DropDownList datasources = ViewBindings.findChildViewById(rootView, id);
      if (datasources == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.footer_left;
      TextView footerLeft = ViewBindings.findChildViewById(rootView, id);
      if (footerLeft == null) {
        break missingId;
      }

      id = R.id.footer_right;
      TextView footerRight = ViewBindings.findChildViewById(rootView, id);
      if (footerRight == null) {
        break missingId;
      }

      id = R.id.single_datasource;
      TextView singleDatasource = ViewBindings.findChildViewById(rootView, id);
      if (singleDatasource == null) {
        break missingId;
      }

      // The root cast runs only after all twelve lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ChartItemBinding((ConstraintLayout) rootView, allChartDataRelatedFields, barChart, chartInfo, chartMessage, chartPlaceholder, chartTitle, chartTitleDescription, datasources, footerDivider, footerLeft, footerRight, singleDatasource);
    }
    // id still holds the id whose lookup returned null; getResourceName gives its full name in the
    // form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    // E.g. if chart_info is missing, the first two lookups succeed, the third breaks out, and the
    // message ends in the resource name of chart_info.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

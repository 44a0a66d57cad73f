/*
 * Binds the views of the list_item_bar_charts layout to typed final fields, so callers reach the
 * chart, its title and info texts, the data-source spinner and the footer texts without repeated
 * lookups. inflate builds the layout and hands its root to bind. bind looks up every required
 * child id in a fixed order and either builds the binding or throws, naming the first id it could
 * not find. The constructor is private, so instances come only from bind, and each instance holds
 * the views of a single inflated row.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import de.eldelio.ntv.newsreader.lib.R;
import de.syvovio.ui.widget.BarChartView;

public final class ListItemBarChartsBinding {
  /**
   * Root of the row, returned by getRoot; bind casts the given view to ConstraintLayout, so a
   * layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies a visibility change to every view it references, so one call
   * on this field shows or hides that whole set.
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
  public final Spinner datasourceSpinner;

  @NonNull
  public final FrameLayout datasources;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView footerLeft;

  @NonNull
  public final TextView footerRight;

  private ListItemBarChartsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group allChartDataRelatedFields, @NonNull BarChartView barChart,
      @NonNull Barrier barrierChartBottom, @NonNull TextView chartInfo,
      @NonNull TextView chartMessage, @NonNull ImageView chartPlaceholder,
      @NonNull TextView chartTitle, @NonNull TextView chartTitleDescription,
      @NonNull Spinner datasourceSpinner, @NonNull FrameLayout datasources,
      @NonNull View footerDivider, @NonNull TextView footerLeft, @NonNull TextView footerRight) {
    this.rootView = rootView;
    this.allChartDataRelatedFields = allChartDataRelatedFields;
    this.barChart = barChart;
    this.chartInfo = chartInfo;
    this.chartMessage = chartMessage;
    this.chartPlaceholder = chartPlaceholder;
    this.chartTitle = chartTitle;
    this.chartTitleDescription = chartTitleDescription;
    this.datasourceSpinner = datasourceSpinner;
    this.datasources = datasources;
    this.footerDivider = footerDivider;
    this.footerLeft = footerLeft;
    this.footerRight = footerRight;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets the parent but attachToParent false, so the parent supplies layout
   * parameters without the view being attached; addView then attaches it only when asked. The
   * result always comes from bind, so a layout lacking a required id throws here too.
   */
  @NonNull
  public static ListItemBarChartsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_bar_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every listed id is required: each findChildViewById result is checked for null, and any miss
   * breaks out of the labelled block past the return. Because each result is assigned to a typed
   * local, a view of the wrong class throws ClassCastException instead of being reported as
   * missing.
   */
  @NonNull
  public static ListItemBarChartsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in this order and stop at the first miss. For example, if bar_chart is found but
    // barrier_chart_bottom is not, id still holds R.id.barrier_chart_bottom when the break lands,
    // and only that id is reported.
    missingId: {
      id = R.id.all_chart_data_related_fields;
      Group allChartDataRelatedFields = ViewBindings.findChildViewById(rootView, id);
      if (allChartDataRelatedFields == null) {
        break missingId;
      }

      id = R.id.bar_chart;
      BarChartView barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.barrier_chart_bottom;
      // The barrier has to be present for bind to succeed, although the binding exposes no field
      // for it.
      Barrier barrierChartBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierChartBottom == null) {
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

      id = R.id.datasource_spinner;
      Spinner datasourceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (datasourceSpinner == null) {
        break missingId;
      }

      id = R.id.datasources;
      FrameLayout datasources = ViewBindings.findChildViewById(rootView, id);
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

      return new ListItemBarChartsBinding((ConstraintLayout) rootView, allChartDataRelatedFields,
          barChart, barrierChartBottom, chartInfo, chartMessage, chartPlaceholder, chartTitle,
          chartTitleDescription, datasourceSpinner, datasources, footerDivider, footerLeft,
          footerRight);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the views of a bar chart list item under a ConstraintLayout root: the chart, its title
 * and description, a message, an info text, a placeholder image, a data source picker and a single
 * source label, footer texts with a divider, plus a Group and two Barriers that act as layout
 * helpers. inflate produces the item unattached and then calls bind. bind resolves fourteen
 * children in a fixed order and throws on the first one that is missing. A layout that omits any
 * of these views cannot be bound with this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.ui.widget.BarChartView;
import de.syvovio.view.DropDownList;

public final class BarChartItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group changes the visibility of every view it references. The reference
   * list lives in the layout, not in this class.
   */
  @NonNull
  public final Group dataGroup;

  @NonNull
  public final BarChartView barChart;

  /**
   * Barriers place themselves by the views they reference. They are still looked up like ordinary
   * children and must exist, or bind throws.
   */
  @NonNull
  public final Barrier chartBottomBarrier;

  @NonNull
  public final Barrier dataSourcesBarrier;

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
  public final DropDownList dataSources;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView footerLeft;

  @NonNull
  public final TextView footerRight;

  @NonNull
  public final TextView singleDataSource;

  /**
   * Only bind calls this constructor, after every lookup has succeeded.
   */
  private BarChartItemBinding(@NonNull ConstraintLayout rootView, @NonNull Group dataGroup,
      @NonNull BarChartView barChart, @NonNull Barrier chartBottomBarrier,
      @NonNull Barrier dataSourcesBarrier, @NonNull TextView chartInfo,
      @NonNull TextView chartMessage, @NonNull ImageView chartPlaceholder,
      @NonNull TextView chartTitle, @NonNull TextView chartTitleDescription,
      @NonNull DropDownList dataSources, @NonNull View footerDivider, @NonNull TextView footerLeft,
      @NonNull TextView footerRight, @NonNull TextView singleDataSource) {
    this.rootView = rootView;
    this.dataGroup = dataGroup;
    this.barChart = barChart;
    this.chartBottomBarrier = chartBottomBarrier;
    this.dataSourcesBarrier = dataSourcesBarrier;
    this.chartInfo = chartInfo;
    this.chartMessage = chartMessage;
    this.chartPlaceholder = chartPlaceholder;
    this.chartTitle = chartTitle;
    this.chartTitleDescription = chartTitleDescription;
    this.dataSources = dataSources;
    this.footerDivider = footerDivider;
    this.footerLeft = footerLeft;
    this.footerRight = footerRight;
    this.singleDataSource = singleDataSource;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarChartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The item is never attached by the inflater itself. With attachToParent true, a null parent
    // makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_bar_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarChartItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it holds the id whose view was
    // missing.
    missingId: {
      id = R.id.all_chart_data_related_fields;
      // The order of these lookups decides which error is reported. If both chart_info and
      // footer_left are absent, the message names chart_info, because it is checked first and the
      // method stops there.
      Group dataGroup = ViewBindings.findChildViewById(rootView, id);
      if (dataGroup == null) {
        break missingId;
      }

      id = R.id.bar_chart;
      BarChartView barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.barrier_chart_bottom;
      Barrier chartBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (chartBottomBarrier == null) {
        break missingId;
      }

      id = R.id.barrier_datasources_bottom;
      Barrier dataSourcesBarrier = ViewBindings.findChildViewById(rootView, id);
      if (dataSourcesBarrier == null) {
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
      DropDownList dataSources = ViewBindings.findChildViewById(rootView, id);
      if (dataSources == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      // Held as a plain View, so any view type with this id satisfies the lookup.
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
      TextView singleDataSource = ViewBindings.findChildViewById(rootView, id);
      if (singleDataSource == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all children are found. A root of
      // another type therefore fails with a ClassCastException rather than the missing-view
      // message.
      return new BarChartItemBinding((ConstraintLayout) rootView, dataGroup, barChart,
          chartBottomBarrier, dataSourcesBarrier, chartInfo, chartMessage, chartPlaceholder,
          chartTitle, chartTitleDescription, dataSources, footerDivider, footerLeft, footerRight,
          singleDataSource);
    }
    // Builds the message from the resource name of the missing id, not from the field name. For
    // example, a missing dataGroup is reported as all_chart_data_related_fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

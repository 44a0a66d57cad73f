/*
 * Binds the chart_single_bar layout and exposes its bar, three text views and the chart_data
 * container as fields. inflate builds the view tree and hands the root to bind. bind looks up each
 * required child by id in a fixed order. It either returns a filled binding or throws
 * NullPointerException naming the first id it could not find.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.ntv.newsreader.lib.R;

public final class ChartSingleBarBinding {
  private final ConstraintLayout rootView;

  public final View bar;

  public final TextView barLabel;

  public final TextView barSecondaryValue;

  public final TextView barValue;

  public final ConstraintLayout chartData;

  private ChartSingleBarBinding(ConstraintLayout rootView, View bar, TextView barLabel,
      TextView barSecondaryValue, TextView barValue, ConstraintLayout chartData) {
    this.rootView = rootView;
    this.bar = bar;
    this.barLabel = barLabel;
    this.barSecondaryValue = barSecondaryValue;
    this.barValue = barValue;
    this.chartData = chartData;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false so the root still gets layout params from parent, then adds
   * it to parent only when asked. parent may be null only if attachToParent is false.
   */
  public static ChartSingleBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.chart_single_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChartSingleBarBinding bind(View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this block with id still set. If only bar_label is missing,
    // id is left as R.id.bar_label and the message names that resource.
    missingId: {
      id = R.id.bar;
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.bar_label;
      TextView barLabel = ViewBindings.findChildViewById(rootView, id);
      if (barLabel == null) {
        break missingId;
      }

      id = R.id.bar_secondary_value;
      TextView barSecondaryValue = ViewBindings.findChildViewById(rootView, id);
      if (barSecondaryValue == null) {
        break missingId;
      }

      id = R.id.bar_value;
      TextView barValue = ViewBindings.findChildViewById(rootView, id);
      if (barValue == null) {
        break missingId;
      }

      id = R.id.chart_data;
      ConstraintLayout chartData = ViewBindings.findChildViewById(rootView, id);
      if (chartData == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all the
      // lookups have passed.
      return new ChartSingleBarBinding((ConstraintLayout) rootView, bar, barLabel,
          barSecondaryValue, barValue, chartData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the chart_single_bar layout: a bar view, its label, its
 * value and a secondary value, inside a chartData container. inflate builds the layout and hands
 * its root to bind. bind looks up each child by resource ID and either returns a binding holding
 * all of them or throws, so every public field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.eldelio.lit.ntv.android.R;

import views.ViewFinder;

public final class ChartSingleBarBinding {
   private final ConstraintLayout rootView;
   public final View bar;
   public final TextView barLabel;
   public final TextView barSecondaryValue;
   public final TextView barValue;
   public final ConstraintLayout chartData;

   private ChartSingleBarBinding(ConstraintLayout rootView, View bar, TextView barLabel, TextView barSecondaryValue, TextView barValue, ConstraintLayout chartData) {
      this.rootView = rootView;
      this.bar = bar;
      this.barLabel = barLabel;
      this.barSecondaryValue = barSecondaryValue;
      this.barValue = barValue;
      this.chartData = chartData;
   }

   public static ChartSingleBarBinding bind(View rootView) {
      // missingId moves forward before each lookup, so a null result already names that view; a
      // layout lacking bar_value stops at the fourth test with missingId = bar_value.
      int missingId = R.ResourceIds.bar;
      View bar = ViewFinder.findView(rootView, R.ResourceIds.bar);
      if (bar != null) {
         missingId = R.ResourceIds.bar_label;
         TextView barLabel = (TextView)ViewFinder.findView(rootView, R.ResourceIds.bar_label);
         if (barLabel != null) {
            missingId = R.ResourceIds.bar_secondary_value;
            TextView barSecondaryValue = (TextView)ViewFinder.findView(rootView, R.ResourceIds.bar_secondary_value);
            if (barSecondaryValue != null) {
               missingId = R.ResourceIds.bar_value;
               TextView barValue = (TextView)ViewFinder.findView(rootView, R.ResourceIds.bar_value);
               if (barValue != null) {
                  missingId = R.ResourceIds.chart_data;
                  ConstraintLayout chartData = (ConstraintLayout)ViewFinder.findView(rootView, R.ResourceIds.chart_data);
                  if (chartData != null) {
                     // The root must itself be a ConstraintLayout, or this cast throws
                     // ClassCastException.
                     return new ChartSingleBarBinding((ConstraintLayout)rootView, bar, barLabel, barSecondaryValue, barValue, chartData);
                  }
               }
            }
         }
      }

      // Reached only when a required lookup returned null; getResourceName gives the
      // package:type/entry name used in the message.
      String resourceName = rootView.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ChartSingleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passing false makes inflate return the layout root instead of parent while parent still
      // supplies layout params; parent must be non-null when attachToParent is true.
      View view = inflater.inflate(R.layout.chart_single_bar, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}

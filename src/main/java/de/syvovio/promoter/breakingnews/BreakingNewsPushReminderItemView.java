/*
 * Shows the breaking news push hint as a list row. createView inflates the row layout and applies
 * the app font, bind colors it from the BreakingNewsReminder item, and verifyView tells whether a
 * given view has this row's layout.
 */
package de.syvovio.promoter.breakingnews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.syvovio.widget.AbstractAdapterItemView;

/**
 * Row of the breaking news push hint. A tap goes to the list's item click listener, which
 * subscribes to breaking news.
 */
public class BreakingNewsPushReminderItemView extends AbstractAdapterItemView<Object> {

    public BreakingNewsPushReminderItemView(final Context context) {
        super(context);
    }

    /**
     * The listener given here receives taps on the row; the one-argument constructor sets none.
     */
    public BreakingNewsPushReminderItemView(final Context context, final OnItemClickListener listener) {
        super(context);
        setOnItemClickListener(listener);
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View view = getLayoutInflater().inflate(R.layout.list_item_breaking_news_reminder, parent, false);
        ApplicationFont.applyFont(view);
        return view;
    }

    @Override
    public View bind(final Object item, final View view) {
        // A highlighted hint stands out in red, like the breaking news around it.
        if (item instanceof BreakingNewsReminder) {
            final boolean highlighted = ((BreakingNewsReminder) item).isHighlighted();
            final TextView text = view.findViewById(R.id.reminderText);
            // Background and text swap colors: a highlighted hint gets the red background with the
            // background color as text color, any other gets the normal background and foreground
            // colors.
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(),
                    highlighted ? R.color.intention_backgroundNtvRed : R.color.intention_background));
            text.setTextColor(ContextCompat.getColor(view.getContext(),
                    highlighted ? R.color.intention_background : R.color.intention_foreground));
        }
        // For an item that is not a BreakingNewsReminder, the view keeps whatever colors it
        // already had.
        return view;
    }

    @Override
    public boolean verifyView(final View view) {
        // Only a view that contains reminderText passes, so a null view or one with another layout
        // fails.
        return view != null && view.findViewById(R.id.reminderText) != null;
    }
}

/*
 * Shows how an OptionalAdapter inside a CompoundAdapter behaves in a RecyclerView that is actually
 * measured and laid out. A small adapter of text rows serves both as the optional part and as the
 * rows after it. The test changes the optional delegate while it is deactivated and counts the
 * laid-out children before and after reactivating it.
 */
package de.eldelio.ntv.view.recycler;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapters of this package in a laid-out RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerAdaptersTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** Rows of text, one per entry of a list that the test changes. */
    private static class TextsAdapter extends RecyclerView.Adapter<ItemViewHolder<String>> {
        /**
         * The test edits this list directly and then sends the matching notify call itself.
         */
        final List<String> texts = new ArrayList<>();

        @Override
        public ItemViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
            // A bare TextView is the row; onBindViewHolder assumes this type.
            return new ItemViewHolder<>(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder<String> holder, int position) {
            ((TextView) holder.itemView).setText(texts.get(position));
        }

        @Override
        public int getItemCount() {
            return texts.size();
        }
    }

    /**
     * Builds a list with a vertical linear layout and lays it out once, so children exist right
     * away.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // An exact 480 by 800 size; the child counts below rely on every row fitting within it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Rows the delegate of a deactivated optional adapter adds while the rows after it show stay out of the list. */
    @Test
    public void deactivatedAdapterKeepsDelegateChangesOut() {
        TextsAdapter optional = new TextsAdapter();
        TextsAdapter after = new TextsAdapter();
        after.texts.addAll(List.of("a", "b", "c"));
        // Wraps the optional delegate; the compound adapter sees only the wrapper.
        OptionalAdapter<ItemViewHolder<String>> optionalAdapter = new OptionalAdapter<>(optional);
        RecyclerView list = show(new CompoundAdapter(optionalAdapter, after));
        // Deactivated after the first layout, and laid out again so the list reflects it.
        optionalAdapter.setActivated(false);
        layout(list);

        optional.texts.addAll(List.of("x", "y"));
        // Inserting at positions 0 and 1 of the delegate would put x and y above a, b and c if
        // they passed through.
        optional.notifyItemRangeInserted(0, 2);
        layout(list);
        // Three children: only a, b and c, so the insertion did not reach the list.
        assertEquals(3, list.getChildCount());

        optionalAdapter.setActivated(true);
        layout(list);
        // Reactivating brings in the delegate's two rows: 2 plus 3 gives 5.
        assertEquals(5, list.getChildCount());
    }
}

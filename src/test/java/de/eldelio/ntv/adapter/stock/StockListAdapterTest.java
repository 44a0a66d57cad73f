package de.eldelio.ntv.adapter.stock;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The stock list adapter in the list view it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListAdapterTest {

    /** A feed without sections (or an index without members) leaves both lists empty; the list still takes the adapter. */
    @Test
    public void listTakesAnAdapterWithoutSections() {
        StockListAdapter adapter = new StockListAdapter();
        adapter.setItems(new ArrayList<>(), new ArrayList<>());
        ListView list = new ListView(ApplicationProvider.getApplicationContext());
        list.setAdapter(adapter);
        assertEquals(0, list.getCount());
    }
}

package de.eldelio.ntv.data.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.IndexedValue;

/**
 * Finds the rows of a flat feed list by the ids of their items.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SectionItemIndex {

    private SectionItemIndex() {
    }

    /**
     * The rows (index and item) by the item's own id; items without an id are left out.
     */
    public static Map<String, List<IndexedValue>> create(final List<? extends ContentItem> items) {
        final Map<String, List<IndexedValue>> index = new HashMap<String, List<IndexedValue>>();
        for (int i = 0; i < items.size(); i++) {
            final ContentItem item = items.get(i);
            final ItemId id = item != null ? SectionItemIdKt.sectionItemId(item) : null;
            if (id != null) {
                List<IndexedValue> rows = index.get(id.getIds().get(0));
                if (rows == null) {
                    rows = new ArrayList<IndexedValue>();
                    index.put(id.getIds().get(0), rows);
                }
                rows.add(new IndexedValue(i, item));
            }
        }
        return index;
    }

    /**
     * The row whose ids match the key; when the same item stands in several sections and none
     * matches all ids, its first row. Null when the item is not in the list.
     */
    public static IndexedValue find(final Map<String, List<IndexedValue>> index, final ContentKey key) {
        if (key == null || key.getIds().isEmpty()) {
            return null;
        }
        final List<IndexedValue> rows = index.get(key.getIds().get(0));
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        for (final IndexedValue row : rows) {
            final ItemId id = SectionItemIdKt.sectionItemId((ContentItem) row.getValue());
            if (id != null && id.getIds().equals(key.getIds())) {
                return row;
            }
        }
        return rows.get(0);
    }
}

/*
 * Tests the NodeArrays helpers that edit a trie node's flat buffer, where keys and values sit in
 * adjacent slot pairs followed by child nodes, and its hashFragment bit extraction. It then walks
 * a buffer with EntryIterator, KeyIterator and ValueIterator after reset.
 */
package persistentmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlinx.collections.immutable.implementations.immutableMap.TrieNode;
import org.junit.Test;

/**
 * The trie node's key/value array edits and the iterators over a node's entries.
 */
public class PersistentMapTest {

    @Test
    public void arrayEditsKeepKeysAndValuesInPairs() {
        Object[] one = {"a", 1};
        // The index counts buffer slots, not entries: 2 puts the new pair after "a", 1, and 0 puts
        // it in front.
        assertArrayEquals(new Object[] {"a", 1, "b", 2}, NodeArrays.withEntryInserted(one, 2, "b", 2));
        assertArrayEquals(new Object[] {"b", 2, "a", 1}, NodeArrays.withEntryInserted(one, 0, "b", 2));
        assertArrayEquals(new Object[] {"b", 2}, NodeArrays.withEntryRemoved(new Object[] {"a", 1, "b", 2}, 0));
        // withElementRemoved drops a single slot, here the trailing child at index 2, while
        // withEntryRemoved drops a key and its value together.
        assertArrayEquals(new Object[] {"a", 1}, NodeArrays.withElementRemoved(new Object[] {"a", 1, "x"}, 2));

        TrieNode node = new TrieNode(0, 0, new Object[0]);
        // The pair at slot 0 is removed and the node goes in at index 4 of the old buffer. After
        // the two slots are removed, that position is slot 2, just before "sub".
        Object[] replaced = NodeArrays.withEntryReplacedByNode(new Object[] {"a", 1, "b", 2, "sub"}, 0, 4, node);
        assertArrayEquals(new Object[] {"b", 2, node, "sub"}, replaced);

        // Takes the five bits starting at the shift: 96 shifted right by 5 is 3, and -1 shifted by
        // 30 still has its low five bits set, giving 31.
        assertEquals(3, NodeArrays.hashFragment(96, 5));
        assertEquals(31, NodeArrays.hashFragment(-1, 30));
    }

    @Test
    public void iteratorsWalkTheEntriesOfANode() {
        Object[] buffer = {"a", 1, "b", 2};

        EntryIterator entries = new EntryIterator();
        // reset takes the buffer and the size of its data part in slots, so 4 covers both pairs.
        entries.reset(buffer, buffer.length);
        List<String> seen = new ArrayList<>();
        while (entries.hasNext()) {
            Map.Entry entry = entries.next();
            seen.add(entry.getKey() + "=" + entry.getValue());
        }
        assertEquals(List.of("a=1", "b=2"), seen);

        KeyIterator keys = new KeyIterator();
        keys.reset(buffer, buffer.length);
        assertEquals("a", keys.next());
        assertEquals("b", keys.next());
        assertFalse(keys.hasNext());

        ValueIterator values = new ValueIterator();
        values.reset(buffer, 2);
        assertTrue(values.hasNext());
        assertEquals(1, values.next());
        // A data size of 2 slots limits the walk to the first pair, even though the buffer holds
        // two.
        assertFalse("only the first entry lies within the data size", values.hasNext());
    }
}

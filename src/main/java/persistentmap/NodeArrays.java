/*
 * Builds new arrays for trie node buffers that keep each key and its value in adjacent slots,
 * copying into a fresh array of the new length instead of changing the input. The public methods
 * delegate to private copies that insert or remove a pair, remove one slot, or swap a pair for a
 * child node, and hashFragment picks the 5-bit slice of a hash for a given shift.
 */
package persistentmap;

import kotlin.collections.ArraysKt;
import kotlinx.collections.immutable.implementations.immutableMap.TrieNode;

public abstract class NodeArrays {
   public static final Object[] withEntryInserted(Object[] array, int index, Object key, Object value) {
      return insertEntryAt(array, index, key, value);
   }

   public static final Object[] withEntryReplacedByNode(Object[] array, int index, int endIndex,
         TrieNode node) {
      return replaceEntryWithNodeAt(array, index, endIndex, node);
   }

   public static final Object[] withElementRemoved(Object[] array, int index) {
      return removeElementAt(array, index);
   }

   public static final Object[] withEntryRemoved(Object[] array, int index) {
      return removeEntryAt(array, index);
   }

   /**
    * Returns bits shift to shift + 4 as a value from 0 to 31: hash 1184 with shift 5 gives 1184 >>
    * 5 = 37, and 37 & 31 = 5.
    */
   public static final int hashFragment(int hash, int shift) {
      return hash >> shift & 31;
   }

   /**
    * The key lands at index and the value right after it: inserting at 2 into [k0, v0, k1, v1]
    * gives [k0, v0, key, value, k1, v1].
    */
   private static final Object[] insertEntryAt(Object[] array, int index, Object key, Object value) {
      Object[] result = new Object[array.length + 2];
      ArraysKt.copyInto(array, result, 0, 0, index);
      ArraysKt.copyInto(array, result, index + 2, index, array.length);
      result[index] = key;
      result[index + 1] = value;
      return result;
   }

   /**
    * Drops the slots at index and index + 1, shifting later slots two to the left.
    */
   private static final Object[] removeEntryAt(Object[] array, int index) {
      Object[] result = new Object[array.length - 2];
      ArraysKt.copyInto(array, result, 0, 0, index);
      ArraysKt.copyInto(array, result, index, index + 2, array.length);
      return result;
   }

   private static final Object[] removeElementAt(Object[] array, int index) {
      Object[] result = new Object[array.length - 1];
      ArraysKt.copyInto(array, result, 0, 0, index);
      ArraysKt.copyInto(array, result, index, index + 1, array.length);
      return result;
   }

   /**
    * Removes the pair at index and puts the node at endIndex - 2, the end of the shifted range,
    * leaving the result one slot shorter: [k0, v0, k1, v1, n0] with index 0 and endIndex 4 gives
    * [k1, v1, node, n0].
    */
   private static final Object[] replaceEntryWithNodeAt(Object[] array, int index, int endIndex,
         TrieNode node) {
      Object[] result = new Object[array.length - 1];
      ArraysKt.copyInto(array, result, 0, 0, index);
      ArraysKt.copyInto(array, result, index, index + 2, endIndex);
      result[endIndex - 2] = node;
      ArraysKt.copyInto(array, result, endIndex - 1, endIndex, array.length);
      return result;
   }
}

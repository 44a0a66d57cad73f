package persistentmap;

import kotlinx.collections.immutable.implementations.immutableMap.TrieNodeBaseIterator;

public final class ValueIterator extends TrieNodeBaseIterator {
   @Override
   public Object next() {
      // After moving the index two slots on, returns the slot one before it.
      assert this.hasNextKey();
      this.setIndex(this.getIndex() + 2);
      return this.getBuffer()[this.getIndex() - 1];
   }
}

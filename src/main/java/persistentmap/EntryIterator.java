package persistentmap;

import kotlinx.collections.immutable.implementations.immutableMap.TrieNodeBaseIterator;

import java.util.Map;

import kotlinx.collections.immutable.implementations.immutableMap.MapEntry;

public final class EntryIterator extends TrieNodeBaseIterator {
   @Override
   public Map.Entry next() {
      // After moving the index two slots on, the key is read two slots and the value one slot before it.
      assert this.hasNextKey();
      this.setIndex(this.getIndex() + 2);
      Object key = this.getBuffer()[this.getIndex() - 2];
      Object[] buffer = this.getBuffer();
      int index = this.getIndex();
      MapEntry entry = new MapEntry(key, buffer[index - 1]);
      return entry;
   }
}

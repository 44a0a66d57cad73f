package persistentmap;

import java.util.Map;

public final class EntryIterator extends kotlinx.collections.immutable.implementations.immutableMap.c_2 {
   @Override
   public Map.Entry next() {
      // After q(f() + 2), the key is read two slots and the value one slot before f().
      checks.Assertions.assertTrue(this.h());
      this.q(this.f() + 2);
      Object key = this.e()[this.f() - 2];
      Object[] buffer = this.e();
      int index = this.f();
      MapEntry entry = new MapEntry(key, buffer[index - 1]);
      return entry;
   }
}

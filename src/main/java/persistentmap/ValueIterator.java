package persistentmap;

public final class ValueIterator extends kotlinx.collections.immutable.implementations.immutableMap.c_2 {
   @Override
   public Object next() {
      // After q(f() + 2), returns the slot one before f().
      checks.Assertions.assertTrue(this.h());
      this.q(this.f() + 2);
      return this.e()[this.f() - 1];
   }
}

package persistentmap;

public final class KeyIterator extends kotlinx.collections.immutable.implementations.immutableMap.c_2 {
   @Override
   public Object next() {
      // After q(f() + 2), returns the slot two before f().
      checks.Assertions.assertTrue(this.h());
      this.q(this.f() + 2);
      return this.e()[this.f() - 2];
   }
}

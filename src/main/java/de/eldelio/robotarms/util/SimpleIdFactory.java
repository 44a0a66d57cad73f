/*
 * Hands out sequential int ids. Counting starts at 1337 unless the caller gives another start
 * value.
 */
package de.eldelio.robotarms.util;

public class SimpleIdFactory {

      private int nextId;

      private static final SimpleIdFactory INSTANCE = new SimpleIdFactory();

      public SimpleIdFactory() {
          this(1337);
      }

      public SimpleIdFactory(int start) {
          nextId = start;
      }

      /**
       * Synchronized, so concurrent callers never read the same counter value. It returns the
       * current value and then increments, so a new factory yields 1337, then 1338.
       */
      public synchronized int nextId() {
          return nextId++;
      }

}

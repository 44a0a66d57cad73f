/*
 * Null-tolerant collection checks: a null or empty collection has no valid index, so getItem
 * returns null instead of throwing when the list is missing or the index is out of range.
 */
package de.eldelio.robotarms.java.util;

import java.util.Collection;
import java.util.List;

public class Collections {

  public static boolean hasContents(Collection<?> collection) {
    return collection != null && collection.size() > 0;
  }

  public static boolean isValidIndex(int index, Collection<?> collection) {
    return hasContents(collection) && index >= 0 && index < collection.size();
  }

  public static <T> T getItem(int index, List<T> list) {
    T result = null;
    if(isValidIndex(index, list)) {
      result = list.get(index);
    }
    return result;
  }
}

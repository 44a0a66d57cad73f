package app.content2;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface StringPredicate {

  /**
   * Evaluates this predicate on a string.
   *
   * @param s the input string
   * @return {@code true} if the string matches this predicate
   */
  boolean test(String s);
}

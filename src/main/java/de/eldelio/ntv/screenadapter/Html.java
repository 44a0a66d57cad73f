/*
 * Builds small HTML strings: tag opens an element, attribute adds name="value" pairs, and empty or
 * content closes the element and returns the markup. For example, tag("br").attribute("class",
 * "x").empty() gives <br class="x"/>.
 */
package de.eldelio.ntv.screenadapter;

class Html {

  private final String name;
  private final StringBuilder stringBuilder;

  private Html(final String name) {
    this.name = name;
    this.stringBuilder = new StringBuilder("<" + name);
  }

  /**
   * A null value leaves the attribute out; any other value is appended as given.
   */
  Html attribute(final String name, final String value) {
    if (value != null) {
      stringBuilder.append(" ").append(name).append("=\"").append(value).append("\"");
    }
    return this;
  }

  Html attribute(final String name, final Object value) {
    return value == null ? this : attribute(name, String.valueOf(value));
  }

  /**
   * Each instance should be closed once, because a second empty or content call appends to the
   * same builder.
   */
  String empty() {
    stringBuilder.append("/>");
    return stringBuilder.toString();
  }

  String content(final String... contents) {
    // With no contents the element is self-closing, for example <p/>.
    if (contents == null || contents.length == 0) {
      return empty();
    }
    stringBuilder.append(">");
    for (String snippet : contents) {
      stringBuilder.append(snippet);
    }
    stringBuilder.append("</").append(name).append(">");
    return stringBuilder.toString();
  }

  static Html tag(final String name) {
    return new Html(name);
  }
}

package app.articlehtml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A piece of the article page built in code: a tag with attributes and children. Children are
 * inserted as given, so a string child may carry markup of its own (an SVG icon, "&amp;nbsp;");
 * attribute values are escaped. Elements without content (img, br ...) are written self-closing.
 */
final class HtmlElement {

    private static final String[] VOID_ELEMENTS = {"area", "br", "col", "embed", "hr", "img", "input", "link", "meta", "source", "wbr"};

    private final String tag;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<Object> children = new ArrayList<>();

    private HtmlElement(final String tag) {
        this.tag = tag;
    }

    static HtmlElement create(final String tag) {
        return new HtmlElement(tag);
    }

    HtmlElement attr(final String name, final String value) {
        attributes.put(name, value);
        return this;
    }

    /** A numeric attribute; whole numbers are written without a fraction ("64", not "64.0"). */
    HtmlElement numAttr(final String name, final Number value) {
        final double number = value.doubleValue();
        return attr(name, number == Math.rint(number) && !Double.isInfinite(number)
                ? Long.toString((long) number)
                : value.toString());
    }

    /** Appends children: strings (taken as markup) or other elements. */
    HtmlElement children(final Object... children) {
        for (final Object child : children) {
            if (child != null) {
                this.children.add(child);
            }
        }
        return this;
    }

    String build() {
        final StringBuilder sb = new StringBuilder(64);
        sb.append('<').append(tag);
        for (final Map.Entry<String, String> attribute : attributes.entrySet()) {
            sb.append(' ').append(attribute.getKey());
            if (attribute.getValue() != null) {
                sb.append("=\"").append(escape(attribute.getValue())).append('"');
            }
        }
        if (children.isEmpty() && isVoid()) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        for (final Object child : children) {
            sb.append(child instanceof HtmlElement ? ((HtmlElement) child).build() : child.toString());
        }
        return sb.append("</").append(tag).append('>').toString();
    }

    private boolean isVoid() {
        for (final String element : VOID_ELEMENTS) {
            if (element.equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(final String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        return build();
    }
}

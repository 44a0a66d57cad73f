package app.aspect;

/**
 * The schema namespaces under the name the content handlers use; see {@link NtvNamespaces}.
 */
public abstract class XmlNamespaces extends NtvNamespaces {
}

package de.eldelio.ntv.xmlparser;

import de.eldelio.ntv.common.Constants;

/**
 * The XML namespaces of the app's documents.
 */
public enum Namespace {
	NTV(Constants.NAMESPACE_NTV_URI),
	NTV_1_1(Constants.NAMESPACE_NTV_11_URI),
	NTV_1_2(Constants.NAMESPACE_NTV_12_URI),
	NTV_1_3(Constants.NAMESPACE_NTV_13_URI),
	NTV_1_4(Constants.NAMESPACE_NTV_14_URI);

	private final String uri;

	Namespace(final String uri) {
		this.uri = uri;
	}

	/**
	 * @return the namespace with this URI, null for any other
	 */
	public static Namespace forUri(final String uri) {
		for (Namespace namespace : values()) {
			if (namespace.uri.equals(uri)) {
				return namespace;
			}
		}
		return null;
	}
}

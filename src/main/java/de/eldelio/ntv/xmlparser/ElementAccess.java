package de.eldelio.ntv.xmlparser;

import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.billing.AdFreeStatus;
import de.eldelio.ntv.common.Constants;

import org.xml.sax.Attributes;

/**
 * Decides from an element's attributes in the ntv namespace whether the app may read it:
 * <ul>
 * <li>{@code access}: the access keys (comma or space separated) of the apps that may read the
 * element; without it every app may.</li>
 * <li>{@code ad="true"}: the element is an advertisement, left out for users who paid for no ads
 * unless the policy allows ads.</li>
 * </ul>
 */
public class ElementAccess
{
	public enum AccessPolicy
	{
		/** only elements for this access key, and no ads for ad-free users */
		RESTRICT,
		/** elements for this access key, ads included */
		ALLOW_ADS,
		/** every element */
		ALLOW_ANY
	}

	public static final String ATTRIBUTE_ACCESS = "access";
	public static final String ATTRIBUTE_AD = "ad";

	private final AccessPolicy policy;
	private final String accessKey;
	private final AdFreeStatus billing;

	/**
	 * Reads every element.
	 */
	public ElementAccess()
	{
		this(AccessPolicy.ALLOW_ANY, null, null);
	}

	public ElementAccess(final String accessKey)
	{
		this(AccessPolicy.RESTRICT, accessKey, null);
	}

	public ElementAccess(final String accessKey, final boolean allowAds)
	{
		this(allowAds ? AccessPolicy.ALLOW_ADS : AccessPolicy.RESTRICT, accessKey, null);
	}

	/**
	 * @param billing tells whether the user is ad-free; null when unknown
	 */
	public ElementAccess(final AccessPolicy policy, final String accessKey, final AdFreeStatus billing)
	{
		this.policy = policy;
		this.accessKey = accessKey;
		this.billing = billing;
	}

	public static String getAccessKeyFromConfig()
	{
		return ApplicationConfig.getInstance().getAccessKey();
	}

	public boolean test(final Attributes attributes)
	{
		if (policy == AccessPolicy.ALLOW_ANY || attributes == null)
		{
			return true;
		}
		if (policy == AccessPolicy.RESTRICT && billing != null && billing.isAdFree()
				&& "true".equalsIgnoreCase(attributes.getValue(Constants.NAMESPACE_NTV_URI, ATTRIBUTE_AD)))
		{
			return false;
		}
		final String keys = attributes.getValue(Constants.NAMESPACE_NTV_URI, ATTRIBUTE_ACCESS);
		if (keys == null || keys.trim().isEmpty())
		{
			return true;
		}
		for (String key : keys.split("[,\\s]+"))
		{
			if (key.equals(accessKey))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as {@link #test(Attributes)}.
	 */
	public boolean accepts(final Attributes attributes)
	{
		return test(attributes);
	}
}

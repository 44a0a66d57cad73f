/*
 * Tests ElementAccess.test against SAX attributes carrying one attribute in the app namespace. One
 * test covers the access attribute, a list of app keys; the other covers the ad attribute under
 * each access policy.
 */
package de.eldelio.ntv.xmlparser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.eldelio.ntv.common.Constants;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Which elements the parsers read: by the app's access key, and ads only for readers who see ads.
 */
public class ElementAccessTest {

    private static AttributesImpl attributes(String name, String value) {
        AttributesImpl attributes = new AttributesImpl();
        // The local name is used with the app namespace, and the qualified name uses prefix c.
        attributes.addAttribute(Constants.NAMESPACE_NTV_URI, name, "c:" + name, "CDATA", value);
        return attributes;
    }

    @Test
    public void elementsWithAccessKeysAreReadOnlyByThoseApps() {
        ElementAccess phone = new ElementAccess("androidphone");
        // An element with no access attribute is readable.
        assertTrue(phone.test(new AttributesImpl()));
        // A comma-separated list containing the key allows it.
        assertTrue(phone.test(attributes("access", "iphone, androidphone")));
        // A list without androidphone, here androidtablet, excludes the phone.
        assertFalse(phone.test(attributes("access", "iphone androidtablet")));
        // Without a key, an element restricted to another app is still accepted.
        assertTrue(new ElementAccess().test(attributes("access", "iphone")));
    }

    @Test
    public void adsAreLeftOutForAdFreeReadersUnlessThePolicyAllowsThem() {
        AttributesImpl ad = attributes("ad", "true");
        // With RESTRICT, the ad is dropped only when the supplier returns true; with false, it is
        // kept.
        assertFalse(new ElementAccess(ElementAccess.AccessPolicy.RESTRICT, "androidphone", () -> true).test(ad));
        assertTrue(new ElementAccess(ElementAccess.AccessPolicy.RESTRICT, "androidphone", () -> false).test(ad));
        // ALLOW_ADS and ALLOW_ANY keep the ad even when the supplier returns true.
        assertTrue(new ElementAccess(ElementAccess.AccessPolicy.ALLOW_ADS, "androidphone", () -> true).test(ad));
        assertTrue(new ElementAccess(ElementAccess.AccessPolicy.ALLOW_ANY, "androidphone", () -> true).test(ad));
    }
}

// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves: the user's
// consent. A choice "accept all" or "reject all" answers for every vendor; vendors granted one by
// one are granted on top.
package com.sourcepoint.cmplibrary.model.exposed

class GDPRPurposeGrants(val granted: Boolean, val purposeGrants: Map<String, Boolean>)

class GDPRConsent(val grants: Map<String, GDPRPurposeGrants>, val euconsent: String)

class GDPRConsentHolder(val consent: GDPRConsent)

class SPConsents(val gdpr: GDPRConsentHolder?)

/** The grants of a choice: every vendor id is answered, the ones granted singly listed. */
class ChoiceGrants(private val acceptedAll: Boolean, private val granted: Set<String>) : AbstractMap<String, GDPRPurposeGrants>() {
    override val entries: Set<Map.Entry<String, GDPRPurposeGrants>>
        get() = granted.associateWith { GDPRPurposeGrants(true, emptyMap()) }.entries

    override fun containsKey(key: String): Boolean = true

    override fun get(key: String): GDPRPurposeGrants = GDPRPurposeGrants(acceptedAll || key in granted, emptyMap())
}

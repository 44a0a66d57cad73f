package de.syvovio.consent

/**
 * Parsed Consent-Configuration
 */
data class ConsentConfig(
    /**
     * Mapping von vendor ID nach Name
     */
    val vendors: Map<String, String>,
    /**
     * Mapping von purpose ID nach Name
     */
    val purposes: Map<String, String>,
    /**
     * Liste von Aliasnamen für Vendors
     */
    val vendorNameAliases: Map<String, String>,



    /**
     * Erweiterungen zu den Vendor-Daten
     */
    val vendorsExtended: Map<String, VendorExtension>
)

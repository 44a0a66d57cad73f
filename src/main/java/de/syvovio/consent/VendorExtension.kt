package de.syvovio.consent

/**
 * Enthält erweiterte Daten zu einem Vendor
 */
data class VendorExtension(val purposes: List<String>)

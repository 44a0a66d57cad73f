package de.syvovio.parser.newsletter

/** Keys for template entry in yaml parser root config */
enum class AreaEntityTemplate(val key: String) {
    /**
     * Matched against each main-area item's "template" value; any other template is skipped.
     */
    NEWSLETTER("newsletter")
}

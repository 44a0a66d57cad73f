package de.syvovio.parser.newsletter

/** Keys for areas in yaml parser root config */
enum class PageArea(val key: String) {
    META("meta"),
    HEAD("head"),
    /**
     * NewsletterParser reads newsletter items from this area's list.
     */
    MAIN("main"),
    FOOTER("footer"),
}

/*
 * Holds the YAML key names used by the config parsers, grouped into nested objects per config
 * section. MenuItem and StockRubric also use Kotlin reflection at initialisation to collect their
 * own constant values into knownKeys.
 */
package de.syvovio.parser.config.yaml

import kotlin.reflect.KCallable

object Attributes {
    const val MENUS = "menus"
    const val TEMPLATES = "templates"
    const val TICKERS = "tickers"
    const val PUSH_SERVICE = "pushService"
    const val MENU_ITEM_POOL = "menuItemPool"
    /**
     * NAME and URL are private here; the nested objects declare their own public copies.
     */
    private const val NAME = "name"
    private const val URL = "url"

    object Menus {
        const val FULL = "full"
        const val SHORT = "short"
    }

    object MenuItem {
        const val ID = "id"
        const val NEW = "new"
        const val SHORT_NAME = "shortName"
        const val PAGE_TITLE = "pageTitle"
        const val NAME = "name"
        const val MENU = "menu"
        const val CONTENTS = "contents"
        const val VISIBILITY = "visibility"
        const val TYPE = "type"
        /**
         * The dot is part of the single literal key.
         */
        const val IVW_TAG = "ivw.tag"
        const val CHARTBEAT_PIXEL = "chartbeatPixel"
        const val AGOF_PIXEL = "agofPixel"
        const val AGF_PIXEL = "agfPixel"
        const val GA4_PIXEL = "ga4Pixel"
        const val ICON = "icon"
        const val ADS = "ads"
        const val ARTICLE_ADS = "articleAds"
        const val BANNERS = "banners"
        const val INTERSTITIAL = "interstitial"
        const val REGIONS = "regions"
        const val REQUIRES = "requires"

        /**
         * Holds every String value of this object's all-uppercase members, that is, the constants
         * above. It is built once in init.
         */
        val knownKeys: Set<String>

        init {
            val collected = ArrayList<KCallable<*>>()
            // members also lists equals, hashCode, toString and knownKeys. Their names are not
            // uppercase, so the check keeps only the constants: "ID" passes, while "knownKeys"
            // does not. Nested objects such as Contents are not members, so their keys are not
            // included. This full-reflection call needs kotlin-reflect at runtime.
            for (o in this::class.members) {
                if (o.name == o.name.uppercase()) collected.add(o)
            }
            val names = ArrayList<String>()
            for (o in collected) {
                // For a const property, call() returns its value; results that are not Strings are
                // skipped.
                val value = o.call() as? String
                if (value != null) {
                    names.add(value)
                }
            }
            knownKeys = names.toSet()
        }

        object Contents {
            const val MOMO = "momo"
            const val URL = "url"
            const val NAME = "name"

            object StockRubric {
                const val MAIN_STOCKS = "mainStocks"
                const val INDICATIONS = "indications"
                const val RESOURCES = "resources"
                const val CURRENCIES = "currencies"
                const val STOCK_INDICES = "stockIndices"

                /**
                 * Built the same way as MenuItem.knownKeys, so it holds the five stock keys above.
                 */
                val knownKeys: Set<String>

                init {
                    val collected = ArrayList<KCallable<*>>()
                    for (o in this::class.members) {
                        if (o.name == o.name.uppercase()) collected.add(o)
                    }
                    val names = ArrayList<String>()
                    for (o in collected) {
                        val value = o.call() as? String
                        if (value != null) {
                            names.add(value)
                        }
                    }
                    knownKeys = names.toSet()
                }
            }
        }

        object Region {
            const val NAME = "name"
            const val REGION = "region"
            const val INFO = "info"
        }

        object Icon {
            const val DEFAULT = "default"
        }

        object Requires {
            const val VERSION_MIN = "minVersion"
            const val VERSION_MAX = "maxVersion"
            const val NOT = "not"
        }
    }

    object Pixel {
        const val TYPE = "type"
        const val NAME = "name"
        const val VALUE = "value"
        const val EVENT = "event"
        const val COMMENT = "comment"
    }

    object Ticker {
        const val OPTIONNAME = "optionname"
        const val LAYOUT = "layout"
        const val NAVIGATIONID = "navigationid"
    }

    object Advertisement {
        const val ZONE = "zone"
        const val LIST_POSITION = "listPosition"
        const val DISPLAY_RATE = "displayRate"
        const val TILE_NUMBER = "tileNumber"
        const val UNIT_CODE = "unitCode"
        const val GEO = "geo"
        const val NAME = "name"
        const val KEYWORDS = "keywords"
        /**
         * This key is all lowercase, unlike the camelCase keys next to it.
         */
        const val BANNER_ID = "bannerid"
        const val SLOTS = "slots"
        const val ARTICLE_SLOTS = "articleSlots"
    }
}

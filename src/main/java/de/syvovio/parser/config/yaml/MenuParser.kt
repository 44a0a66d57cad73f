/*
 * Turns YAML menu maps into menu item objects: a plain Menu, a generic Rubric, or a stock, weather
 * or regional-news rubric. extractMenuItem drops maps whose "requires" node is judged violated,
 * picks a converter from the "type" key, and calls its convert. Each converter creates an empty
 * item, passes every map entry through a chain of applyAttribute overrides, then generates an id.
 * Rubric converters also store unknown keys as properties and recurse into extractMenuItem for
 * nested "menu" lists.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode
import com.charleskorn.kaml.YamlScalar
import com.charleskorn.kaml.yamlMap
import de.eldelio.ntv.appframe.RubricResolver
import de.eldelio.ntv.config.Properties
import de.eldelio.ntv.data.ads.Advertisement
import de.eldelio.ntv.data.config.DpaRegioRubric
import de.eldelio.ntv.data.config.Menu
import de.eldelio.ntv.data.config.MenuItem2
import de.eldelio.ntv.data.config.MenuItemFeed
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.config.MenuTypeEnum
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.config.StockRubric
import de.eldelio.ntv.data.config.VisibilityPolicy
import de.eldelio.ntv.data.config.WeatherRubric
import de.syvovio.parser.config.MenuItemIdGenerator
import logging.Logger

class MenuParser(
    private val rubricProvider: RubricResolver,
    private val iconParser: IconParser,
    private val pixelParser: PixelParser,
    private val advertisementParser: AdvertisementParser,
    private val contentsParser: ContentsParser,
    private val requirementParser: RequirementParser,
    private val menuItemIdGenerator: MenuItemIdGenerator = MenuItemIdGenerator(),
    private val propertiesParser: PropertiesParser
) {
    /**
     * Each subclass extends applyAttribute by OR-ing super's result with its own when, so keys
     * handled higher up in the chain are never seen by the subclass branch.
     */
    abstract inner class MenuItemConverter<T : MenuItem2> {

        abstract fun create(menuType: MenuTypeEnum): T

        protected open fun onUnrecognizedAttribute(menuItem: T, keyScalar: YamlScalar, valueNode: YamlNode) {
            Logger.log(this@MenuParser::class.java.simpleName, "Unrecognized detail in MenuItem ${valueNode.toHumanReadableString()}")
        }

        /**
         * Returns true when the key was consumed. "type" and "requires" are consumed with no
         * effect because extractMenuItem has already read them. "new" is set to true only when the
         * node's boolean is exactly true; a missing or non-boolean value gives false.
         */
        open fun applyAttribute(menuItem: T, key: String, valueNode: YamlNode) = when (key) {
            "id" -> {
                menuItem.setId(valueNode.string)
                true
            }
            "type" -> true
            "name" -> {
                menuItem.setName(valueNode.string)
                true
            }
            "icon" -> {
                iconParser.use {
                    menuItem.setIconUrl(valueNode.readIconUrl())
                }
                true
            }
            "new" -> {
                menuItem.setShowAsNew(valueNode.boolean == true)
                true
            }
            "requires" -> {
                true
            }
            else -> {
                false
            }
        }

        open fun applyAttributes(menuItem: T, yamlMap: YamlMap) {
            for ((keyScalar, valueNode) in yamlMap.entries) {
                val key = keyScalar.content
                val handled = applyAttribute(menuItem, key, valueNode)
                // Unhandled entries go to the hook, which logs them here but stores them as
                // properties in rubric converters.
                if (!handled) {
                    onUnrecognizedAttribute(menuItem, keyScalar, valueNode)
                }
            }
            // Runs only after every entry has been applied, so the generator visits the fully
            // populated item.
            generateItemId(menuItem)
        }

        open fun convert(yamlMap: YamlMap, menuItemType: MenuItemType?, menuType: MenuTypeEnum, parent: Rubric?): T {
            val menuItem = create(menuType)
            menuItem.setItemType(menuItemType)
            applyAttributes(menuItem, yamlMap)
            return menuItem
        }

        protected fun generateItemId(menuItem: T) {
            menuItemIdGenerator.visit(menuItem)
        }
    }

    inner class MenuConverter : MenuItemConverter<Menu>() {
        override fun create(menuType: MenuTypeEnum) = Menu().apply {
            setMenuType(menuType)
        }

        /**
         * Extends the base keys with "startExpanded" and a nested "menu" list.
         */
        override fun applyAttribute(menu: Menu, key: String, valueNode: YamlNode) = super.applyAttribute(menu, key, valueNode) || when (key) {
            "startExpanded" -> {
                menu.setStartExpanded(valueNode.boolean == true)
                true
            }
            "menu" -> {
                // Nested entries are converted with the default SUB menu type and no parent. Null
                // results, such as items with violated requirements, are skipped rather than
                // added.
                valueNode.convert(nullable(), listStrategy = {
                    items.asSequence().mapNotNull {
                        extractMenuItem(it.yamlMap)
                    }.forEach {
                        menu.addItem(it)
                    }
                })
                true
            }
            else -> false
        }
    }

    /**
     * Yields null when the map has no "type" string; otherwise it yields whatever getByName
     * returns for the name.
     */
    private fun menuItemType(yamlMap: YamlMap) = yamlMap.optString("type")?.let {
        MenuItemType.getByName(it)
    }

    fun extractMenuItem(
        yamlMap: YamlMap?,
        menuType: MenuTypeEnum = MenuTypeEnum.SUB,
        parent: Rubric? = null
    ): MenuItem2? {
        // A null map and violated requirements both give null, which callers drop through
        // mapNotNull.
        return if ((yamlMap == null) || requirementParser.areRequirementsViolated(yamlMap["requires"])) {
            null
        } else {
            val menuAttribute = yamlMap.optYamlList("menu")
            // An explicit type wins; with no type, a "menu" list implies MENU. For example, {name:
            // X, menu: [...]} becomes a Menu, while {name: X} becomes a plain Rubric with a null
            // item type.
            val menuItemType = menuItemType(yamlMap) ?: menuAttribute?.let { MenuItemType.MENU }
            val converter: MenuItemConverter<out MenuItem2> = when (menuItemType) {
                MenuItemType.MENU -> menuConverter
                MenuItemType.STOCK_TICKER -> stockRubricConverter
                MenuItemType.WEATHER -> weatherRubricConverter
                MenuItemType.REGIONAL_NEWS -> dpaRegioRubricConverter
                else -> rubricConverter
            }
            converter.convert(yamlMap, menuItemType, menuType, parent)
        }
    }

    /**
     * Shared base for every rubric converter: it adds ad, pixel, contents and visibility keys, and
     * it handles nested items after all keys are read.
     */
    abstract inner class BaseRubricConverter<T : Rubric> : MenuItemConverter<T>() {

        protected open fun applyContents(rubric: T, menuItemFeeds: MutableMap<String, MenuItemFeed>) {
            // The "momo" feed goes to moMoFeeds and every other feed goes to feeds. Removing it
            // mutates only the copy made in the "contents" branch.
            val moMoFeed = menuItemFeeds.remove("momo")
            if (moMoFeed != null) {
                rubric.moMoFeeds.add(moMoFeed)
            }
            rubric.feeds.addAll(menuItemFeeds.values)
        }

        /**
         * Creates and attaches an empty Properties object on first use, so later puts are kept on
         * the rubric.
         */
        fun Rubric.ensuredProperties(): Properties = properties ?: Properties(null).also { setProperties(it) }

        override fun applyAttribute(rubric: T, key: String, valueNode: YamlNode) = super.applyAttribute(rubric, key, valueNode) || when (key) {
            "banners" -> {
                valueNode.convert(nullable(), mapStrategy = {
                    advertisementParser.readAds(this, Advertisement.Type.BANNER) {
                        rubric.addBanner(it)
                    }
                })
                true
            }
            "ads" -> {
                advertisementParser.readModernAds(valueNode).forEach { rubric.addBanner(it) }
                true
            }
            "menu" -> true // will be treated later
            "articleAds" -> {
                valueNode.convert(nullable(), mapStrategy = {
                    advertisementParser.readAds(this, Advertisement.Type.ARTICLE_AD) {
                        rubric.addBanner(it)
                    }
                })
                true
            }
            "interstitial" -> {
                advertisementParser.read(valueNode, Advertisement.Type.INTERSTITIAL)?.let {
                    rubric.addBanner(it)
                }
                true
            }
            "contents" -> {
                contentsParser.parseContents(valueNode)?.let {
                    applyContents(rubric, it.toMutableMap())
                }
                true
            }
            "shortName" -> {
                rubric.setShortName(valueNode.string)
                true
            }
            "agofPixel" -> {
                rubric.setAgof(pixelParser.readPixel(valueNode, PixelParser.AGOF_PIXEL_FACTORY))
                true
            }
            "chartbeatPixel" -> {
                rubric.setChartbeatPixel(pixelParser.readPixel(valueNode, PixelParser.CHARTBEAT_PIXEL_FACTORY))
                true
            }
            "ga4Pixel" -> {
                rubric.setGA4Data(pixelParser.readPixel(valueNode, PixelParser.GA4_PIXEL_FACTORY), rubricProvider)
                true
            }
            "agfPixel" -> {
                rubric.setAgfData(pixelParser.readPixel(valueNode, PixelParser.AGF_PIXEL_FACTORY))
                true
            }
            "pageTitle" -> {
                rubric.setPageTitle(valueNode.string)
                true
            }
            "visibility" -> {
                // A missing or non-string value gives ALWAYS, and an unrecognized name gives
                // NEVER; for example, "visibility: foo" yields NEVER.
                rubric.setVisibility(
                    valueNode.string?.let {
                        VisibilityPolicy.getByName(it) ?: VisibilityPolicy.NEVER
                    } ?: VisibilityPolicy.ALWAYS
                )
                true
            }
            else -> false
        }

        override fun applyAttributes(rubric: T, yamlMap: YamlMap) {
            super.applyAttributes(rubric, yamlMap)
            // The icon URL set by the "icon" key is copied into properties only after every key
            // has been applied.
            rubric.iconUrl?.let { iconUrl ->
                rubric.ensuredProperties().put("icon", iconUrl)
            }
            // Reads the tag from properties, which unknown keys fill through
            // onUnrecognizedAttribute during super.applyAttributes.
            rubric.properties?.get("tag.ivw")?.let {
                rubric.setIvwTag(it)
            }
            // Nested items receive this rubric as parent. Only Rubric results are kept, so nested
            // Menu items are dropped, and subitems are set only when a "menu" list exists.
            yamlMap.optYamlList("menu")
                ?.items
                ?.mapNotNull {
                    extractMenuItem(it.yamlMap, parent = rubric)
                }
                ?.filterIsInstance<Rubric>()
                ?.let {
                    rubric.setSubitems(it)
                }
        }

        // unknown keys are stored as rubric properties
        override fun onUnrecognizedAttribute(rubric: T, keyScalar: YamlScalar, valueNode: YamlNode) {
            // The properties are passed lazily, so ensuredProperties runs only if readProperties
            // forces the value.
            propertiesParser.readProperties(
                lazy { rubric.ensuredProperties() },
                { readProperty(keyScalar, valueNode) }
            )
        }
    }

    inner class RubricConverter : BaseRubricConverter<Rubric>() {

        override fun create(menuType: MenuTypeEnum) = Rubric()

        /**
         * Only generic rubrics get their parent attached; the stock, weather and regional
         * converters do not override convert.
         */
        override fun convert(yamlMap: YamlMap, menuItemType: MenuItemType?, menuType: MenuTypeEnum, parent: Rubric?): Rubric {
            val result = super.convert(yamlMap, menuItemType, menuType, parent)
            parent?.let {
                result.parent = it
            }
            return result
        }
    }

    inner class StockRubricConverter : BaseRubricConverter<StockRubric>() {

        override fun create(menuType: MenuTypeEnum) = StockRubric()

        override fun applyContents(rubric: StockRubric, menuItemFeeds: MutableMap<String, MenuItemFeed>) {
            // These five named feeds become URL fields. They are removed before super runs so they
            // do not also land in feeds.
            rubric.mainStocksUrl = menuItemFeeds.remove("mainStocks")?.getUrl()
            rubric.stockIndicesUrl = menuItemFeeds.remove("stockIndices")?.getUrl()
            rubric.currenciesUrl = menuItemFeeds.remove("currencies")?.getUrl()
            rubric.resourcesUrl = menuItemFeeds.remove("resources")?.getUrl()
            rubric.indicationsUrl = menuItemFeeds.remove("indications")?.getUrl()
            super.applyContents(rubric, menuItemFeeds)
        }

        override fun applyAttributes(stockRubric: StockRubric, yamlMap: YamlMap) {
            super.applyAttributes(stockRubric, yamlMap)
            // Read after super so the "detail.baseurl" property, stored from an unknown key, is
            // already present.
            stockRubric.stockIndexBaseUrl = stockRubric.getProperty("detail.baseurl")
        }
    }

    inner class WeatherRubricConverter : BaseRubricConverter<WeatherRubric>() {

        override fun create(menuType: MenuTypeEnum) = WeatherRubric()
    }

    inner class DpaRegioRubricConverter : BaseRubricConverter<DpaRegioRubric>() {

        override fun create(menuType: MenuTypeEnum) = DpaRegioRubric()

        override fun applyAttribute(dpaRegioRubric: DpaRegioRubric, key: String, valueNode: YamlNode) = super.applyAttribute(dpaRegioRubric, key, valueNode) || when (key) {
            "regions" -> {
                // Non-map items are skipped, and each region needs both "name" and "region", while
                // "info" is optional; {name: A} alone is dropped.
                valueNode.convert(listStrategy = {
                    dpaRegioRubric.setAvailableRegions(
                        items
                            .mapNotNull { it as? YamlMap }
                            .mapNotNull {
                                val name = it.optString("name")
                                val region = it.optString("region")
                                if ((name != null) && (region != null)) {
                                    DpaRegioRubric.Region(name, region, it.optString("info"))
                                } else {
                                    null
                                }
                            }
                    )
                })

                true
            }
            else -> false
        }
    }

    /**
     * A single instance of each converter is shared across all extractMenuItem calls, including
     * recursive ones. The converters hold no fields of their own, so there is no per-item state.
     */
    private val menuConverter = MenuConverter()
    private val rubricConverter = RubricConverter()
    private val stockRubricConverter = StockRubricConverter()
    private val weatherRubricConverter = WeatherRubricConverter()
    private val dpaRegioRubricConverter = DpaRegioRubricConverter()
}

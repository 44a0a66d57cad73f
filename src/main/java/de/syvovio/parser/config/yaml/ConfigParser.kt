/*
 * Builds a Config from a parsed YAML tree. extractConfig walks the top-level mapping once. It
 * sends tickers, menus, pushService and menuItemPool to their parsers, and every other key to
 * readProperty inside propertiesParser.readProperties, whose result becomes the config properties.
 * Afterwards, pool rubrics that have an id are put at the front of the full menu as never-visible
 * items. toYamlConfig only builds the parser, so extractConfig must still be called.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.Yaml
import com.charleskorn.kaml.YamlScalar
import de.eldelio.ntv.appframe.RubricResolver
import de.eldelio.ntv.data.config.Config
import de.eldelio.ntv.data.config.Menu
import de.eldelio.ntv.data.config.MenuItem2
import de.eldelio.ntv.data.config.MenuTypeEnum
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.config.VisibilityPolicy
import java.io.InputStream
import yaml.YamlElement
import yaml.YamlElements
import yaml.YamlMapping
import yamltree.NodeReader

class ConfigParser(rubricProvider: RubricResolver, private val rootYamlNode: YamlElement) {
    /**
     * menuParser gets this same instance, so menu parsing and top-level properties share one
     * PropertiesParser.
     */
    val propertiesParser = PropertiesParser()
    val menuParser = MenuParser(
            rubricProvider, IconParser(), PixelParser(), AdvertisementParser(), ContentsParser(), RequirementParser(), propertiesParser = propertiesParser)
    private val tickersParser = TickersParser()
    private val servicesParser = ServicesParser()

    fun extractConfig(): Config {
        val config = Config()
        val properties = propertiesParser.readProperties {
            var menusPool: List<MenuItem2> = emptyList()
            // The key and value casts throw if an entry's key is not a scalar.
            YamlElements.toMapping(rootYamlNode).entries().forEach { (keyNode, valueNode) ->
                val key = keyNode as YamlScalar
                val value = valueNode as YamlElement
                when (key.j()) {
                    Attributes.TICKERS -> {
                        config.setTickers(tickersParser.read(value))
                    }
                    Attributes.MENUS -> {
                        val menusMap = YamlElements.toMapping(value)
                        val full = menuParser.extractMenuItem(menusMap.optYamlMap(Attributes.Menus.FULL), MenuTypeEnum.FULL)
                        // as? turns a result that is not a Menu into null, so the full menu is
                        // unset at this point.
                        config.setFullMenu(full as? Menu)
                        val shortMenu = menuParser.extractMenuItem(menusMap.optYamlMap(Attributes.Menus.SHORT), MenuTypeEnum.SHORT)
                        config.setShortMenu(shortMenu as? Menu)
                    }
                    Attributes.TEMPLATES -> {
                        // templates are ignored
                    }
                    Attributes.PUSH_SERVICE -> {
                        config.setPushService(servicesParser.read(value))
                    }
                    Attributes.MENU_ITEM_POOL -> {
                        // mapNotNull drops pool entries for which no item is extracted.
                        menusPool = YamlElements.toSequence(value).items().mapNotNull {
                            menuParser.extractMenuItem(it as? YamlMapping)
                        }
                    }
                    else -> readProperty(key, value)
                }
            }
            // add all rubrics from the item pool to the full menu
            var menu = config.getFullMenu()
            // An empty full menu is created so that pool rubrics have somewhere to go even without
            // a menus key.
            if (menu == null) {
                menu = Menu().also { config.setFullMenu(it) }
            }

            for (item in menusPool) {
                (item as? Rubric)?.let {
                    if (!it.id.isNullOrEmpty()) {
                        it.visibility = VisibilityPolicy.NEVER
                        // Inserting each item at index 0 reverses the pool order: a pool [A, B]
                        // ends up with B before A at the head of the menu.
                        menu.getItems().add(0, it)
                    }
                }
            }
        }
        if (properties != null) {
            config.setProperties(properties)
        }
        return config
    }
}

fun InputStream.toYamlConfig(rubricProvider: RubricResolver, yaml: Yaml = configYaml) = ConfigParser(rubricProvider, NodeReader.read(yaml, this))

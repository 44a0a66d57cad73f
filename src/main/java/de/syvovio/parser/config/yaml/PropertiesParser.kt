/*
 * Builds a tree of Properties from YAML key/value nodes. readProperties runs a builder on a
 * PropertiesReader whose Properties object is created lazily. Nested maps recurse into a child
 * Properties named after their key, which is attached under subProperties. The lazy initialization
 * state decides whether anything is returned.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlScalar
import de.eldelio.ntv.config.Properties
import logging.Logger
import yamltree.Node

class PropertiesParser() {
    fun readProperties(
        lazy: Lazy<Properties> = lazy { Properties(null) },
        builder: PropertiesReader.() -> Unit
    ): Properties? {
        val reader = PropertiesReader(lazy)
        builder.invoke(reader)
        // The lazy is forced only when the builder touches reader.properties. For example, a
        // builder whose entries all hit the logging null case returns null rather than an empty
        // Properties.
        return when (lazy.isInitialized()) {
            true -> reader.properties
            false -> null
        }
    }


     /**
      * The secondary constructor wraps an existing Properties, so reads are written into it.
      */
     inner class PropertiesReader(val lazy: Lazy<Properties> = lazy { Properties(null) }) {
  constructor(
       properties: Properties) :
            this(lazy { properties })

        // Reading this initializes the lazy, which readProperties then checks.
        internal val properties get() = lazy.value

        // Inside the map case, readProperty calls go to the child reader created by
        // readProperties. Nested keys therefore land in the child, not in this reader.
        fun readProperty(keyScalar: YamlScalar, value: Node) {
            val key = keyScalar.j()
            value.convert(
                nullStrategy = {
                    Logger.log(PropertiesParser::class.java.simpleName, "Cannot read as property $key: $value")
                },
                nullableNullStrategy = { properties.remove(key) },
                stringStrategy = {
                    properties[key] = j()
                },
                mapStrategy = {
                    val properties = readProperties(
                        lazy = lazy { Properties(key) },
                        builder = {
                            entryMap().forEach { (key, value) ->
                                readProperty(key, value)
                            }
                        }
                    )
                    if (properties != null) {
                        // The qualifier is needed because the local val shadows this reader's
                        // properties. A null child is not attached.
                        this@PropertiesReader.properties.subProperties[key] = properties
                    }
                    properties
                })
        }
    }
}

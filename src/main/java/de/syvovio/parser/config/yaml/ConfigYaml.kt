/*
 * Holds one shared YAML parser whose settings allow anchors and aliases.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.Yaml
import yamltree.ParserSettings

val configYaml = Yaml(
    configuration = ParserSettings(allowAnchorsAndAliases = true)
)

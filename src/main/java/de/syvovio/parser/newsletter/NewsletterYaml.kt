package de.syvovio.parser.newsletter

import com.charleskorn.kaml.Yaml

/**
 * Reads the newsletter page documents with kaml's default settings.
 */
val newsletterYaml: Yaml = Yaml.default

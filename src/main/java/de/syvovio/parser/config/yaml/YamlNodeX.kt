package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlNode
import com.charleskorn.kaml.YamlScalar

/**
 * Null for maps, lists and YamlNull alike.
 */
val YamlNode.string: String? get() = (this as? YamlScalar)?.content
val YamlNode.boolean: Boolean? get() = string?.toBoolean()

fun YamlNode.toHumanReadableString(): String = "${this::class.java.simpleName} @ ${this.location.line} : ${this.path}"

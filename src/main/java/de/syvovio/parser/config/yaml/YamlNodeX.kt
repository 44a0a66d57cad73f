/*
 * Small readers for any YAML node: its scalar text, a boolean parsed from that text, and a
 * description for logs.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlList
import com.charleskorn.kaml.YamlNode
import com.charleskorn.kaml.YamlScalar

val YamlNode.string: String? get() = (this as? YamlScalar)?.content
val YamlNode.boolean: Boolean? get() = string?.toBoolean()

/**
 * Combines class name, source line and path, the form used in log warnings and FormatException
 * messages.
 */
fun YamlNode.toHumanReadableString(): String = "${this::class.java.simpleName} @ ${this.location.line} : ${this.path}"

fun YamlScalar.j(): String = content

/**
 * The text of a scalar, null for any other node.
 */
fun YamlNode.textOrNull(): String? = string

fun YamlNode.describe(): String = toHumanReadableString()

fun YamlList.items(): List<YamlNode> = items

/*
 * Shorthand accessors that read typed values from a YAML mapping by key. The opt forms and int
 * return null or a default when a key is missing, while string, boolean, yamlMap and yamlList fail
 * through !! instead.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlList
import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode
import com.charleskorn.kaml.YamlNull
import com.charleskorn.kaml.YamlScalar

fun YamlMap.optString(name: String, default: String? = null): String? {
    val node = get<YamlNode>(name)
    // A missing key reaches the else branch and returns default, but an explicit YAML null returns
    // null even when a default is given.
    return when (node) {
        is YamlScalar -> node.content
        is YamlNull -> null
        else -> default
    }
}
fun YamlMap.string(name: String): String = get<YamlScalar>(name)!!.content

fun YamlMap.optString(name: String, default: String? = null, target: (String) -> Unit) {
    optString(name, default)?.let(target)
}

fun YamlMap.int(name: String): Int? = optString(name)?.toIntOrNull()
fun YamlMap.int(name: String, target: (Int) -> Unit) { int(name)?.let { target(it) } }

/**
 * toBoolean gives true only for "true" in any letter case, so "yes" or "1" read as false.
 */
fun YamlMap.boolean(name: String): Boolean = string(name).toBoolean()
fun YamlMap.optBoolean(name: String): Boolean? = optString(name)?.toBoolean()

fun YamlMap.optYamlMap(name: String): YamlMap? = get<YamlNode>(name) as? YamlMap

fun YamlMap.yamlMap(name: String): YamlMap = get<YamlMap>(name)!!

fun YamlMap.optYamlList(name: String): YamlList? = get<YamlNode>(name) as? YamlList

fun YamlMap.yamlList(name: String): YamlList = get<YamlList>(name)!!

fun YamlMap.optInt(name: String, target: (Int) -> Unit) = int(name, target)

fun YamlMap.entries(): Map<YamlScalar, YamlNode> = entries

fun YamlMap.entryMap(): Map<YamlScalar, YamlNode> = entries

/**
 * The value under the key, null when the key is missing.
 */
fun YamlMap.nodeAt(key: String): YamlNode? = get(key)

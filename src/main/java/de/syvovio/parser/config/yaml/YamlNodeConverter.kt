package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlList
import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode
import com.charleskorn.kaml.YamlNull
import com.charleskorn.kaml.YamlScalar
import com.charleskorn.kaml.YamlTaggedNode

import logging.Logger

// Dispatches on the node type; tagged nodes are unwrapped unless onTaggedNode is given.
fun <T> YamlNode.convert(
    default: (YamlNode) -> T = { throw FormatException(it.toHumanReadableString()) },
    onTaggedNode: ((YamlTaggedNode) -> T)? = null,
    onList: (YamlList) -> T = default,
    onNull: (YamlNull) -> T = default,
    onScalar: (YamlScalar) -> T = default,
    onMap: (YamlMap) -> T = default,
): T = when (this) {
    is YamlScalar -> onScalar(this)
    is YamlMap -> onMap(this)
    is YamlList -> onList(this)
    is YamlNull -> onNull(this)
    is YamlTaggedNode -> if (onTaggedNode == null) this.innerNode.convert(default, null, onList, onNull, onScalar, onMap) else onTaggedNode(this)
}

/**
 * Like the convert above, with handlers that take the node as receiver. A kind without a handler
 * goes to nullStrategy, which throws a FormatException unless given.
 */
fun <T> YamlNode.convert(
    nullStrategy: (YamlNode) -> T = { throw FormatException(it.toHumanReadableString()) },
    nullableNullStrategy: YamlNull.() -> T = nullStrategy,
    stringStrategy: YamlScalar.() -> T = nullStrategy,
    mapStrategy: YamlMap.() -> T = nullStrategy,
    listStrategy: YamlList.() -> T = nullStrategy,
): T = when (this) {
    is YamlScalar -> stringStrategy(this)
    is YamlMap -> mapStrategy(this)
    is YamlList -> listStrategy(this)
    is YamlNull -> nullableNullStrategy(this)
    is YamlTaggedNode -> innerNode.convert(nullStrategy, nullableNullStrategy, stringStrategy, mapStrategy, listStrategy)
}

/**
 * Reads a scalar or a mapping node; any other node, or a kind without a handler, throws a
 * FormatException.
 */
fun <T> convert(
    node: YamlNode,
    scalar: YamlScalar.() -> T = { throw FormatException(toHumanReadableString()) },
    map: YamlMap.() -> T = { throw FormatException(toHumanReadableString()) },
): T = node.convert(stringStrategy = scalar, mapStrategy = map)

/**
 * A handler that yields null for any node. It lets convert return null instead of throwing.
 */
fun <T> nullable(): (YamlNode) -> T? = { null }

/**
 * Any Throwable from the block is logged under the tag and returned as null. Callers cannot tell
 * this apart from a block that returned null.
 */
fun <T> runLoggingOnFailure(tag: String = "runLoggingOnFailure", block: () -> T) : T? {
    return block.runCatching { invoke() }.onFailure { Logger.error(tag, it) }.getOrNull()
}

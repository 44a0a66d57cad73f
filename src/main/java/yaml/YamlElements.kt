package yaml

import com.charleskorn.kaml.Yaml
import com.charleskorn.kaml.YamlList
import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.yamlList
import com.charleskorn.kaml.yamlMap
import com.charleskorn.kaml.parseToYamlNode as parseTree

import java.io.InputStream

/**
 * A node of a parsed YAML document.
 */
typealias YamlNode = com.charleskorn.kaml.YamlNode

typealias YamlElement = com.charleskorn.kaml.YamlNode

typealias YamlMapping = YamlMap

/**
 * Throws an IncorrectTypeException when the node is no mapping.
 */
fun YamlNode.asMap(): YamlMap = yamlMap

/**
 * Reads the whole stream into a tree; throws a YamlException for a malformed document.
 */
fun Yaml.parseToYamlNode(source: InputStream): YamlNode = parseTree(source)

object YamlElements {
    /**
     * The node as a mapping; throws an IncorrectTypeException for any other node.
     */
    @JvmStatic
    fun toMapping(node: YamlElement): YamlMapping = node.yamlMap

    /**
     * The node as a sequence; throws an IncorrectTypeException for any other node.
     */
    @JvmStatic
    fun toSequence(node: YamlElement): YamlList = node.yamlList
}

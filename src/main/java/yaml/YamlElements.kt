package yaml

import com.charleskorn.kaml.YamlList
import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.yamlList
import com.charleskorn.kaml.yamlMap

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

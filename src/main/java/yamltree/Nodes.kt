package yamltree

import com.charleskorn.kaml.Yaml
import com.charleskorn.kaml.YamlConfiguration
import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode
import com.charleskorn.kaml.parseToYamlNode

import java.io.InputStream

/**
 * A node of a parsed YAML tree.
 */
typealias Node = YamlNode

typealias MapNode = YamlMap

/**
 * How a YAML document is read, e.g. whether anchors and aliases are allowed.
 */
typealias ParserSettings = YamlConfiguration

object NodeReader {
    /**
     * Reads the whole stream into a tree; throws a YamlException for a malformed document.
     */
    @JvmStatic
    fun read(yaml: Yaml, input: InputStream): Node = yaml.parseToYamlNode(input)
}

package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.Yaml
import de.eldelio.ntv.appframe.RubricResolver
import java.io.InputStream
import yamltree.NodeReader

/**
 * Defaults to configYaml, so anchors and aliases are accepted unless another Yaml is passed.
 */
fun InputStream.toYamlConfig(rubricProvider: RubricResolver, yaml: Yaml = configYaml) = ConfigParser(rubricProvider, NodeReader.read(yaml, this))

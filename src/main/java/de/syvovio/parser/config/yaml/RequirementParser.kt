/*
 * Decides whether a YAML requirements node excludes the running app version. Lists and maps fail
 * if any item or entry fails, and anything unrecognized is logged and counted as a violation.
 */
package de.syvovio.parser.config.yaml

import com.charleskorn.kaml.YamlMap
import com.charleskorn.kaml.YamlNode

import de.syvovio.appframe.CurrentVersion
import de.eldelio.ntv.util.Version

import logging.Logger

class RequirementParser {

    private fun unrecognized(yamlNode: YamlNode): Boolean {
        Logger.w(RequirementParser::class.java.simpleName, "Falling back to requirement violation because of unrecognized entry: ${yamlNode.toHumanReadableString()}")
        return true
    }

    /**
     * A missing node or a YAML null is never violated, and the == true turns a null result into
     * false.
     */
    fun areRequirementsViolated(yamlNode: YamlNode?): Boolean {
        return yamlNode?.convert(
            default = ::unrecognized,
            onList = { it.items.any(::areRequirementsViolated) },
            onNull = { false },
            onMap = { map -> map.mapViolated() }
        ) == true
    }

    private fun YamlMap.mapViolated(): Boolean {
        // "not" inverts its nested requirement, minVersion fails when the current version is below
        // the given one and maxVersion when above it, and a non-scalar version or an unknown key
        // fails.
        return entries.any { (key, value) ->
            when (key.content) {
                "not" -> !areRequirementsViolated(value)
                "minVersion" -> value.convert(
                    default = ::unrecognized,
                    onScalar = { CurrentVersion.version < Version(it.content) }
                )
                "maxVersion" -> value.convert(
                    default = ::unrecognized,
                    onScalar = { CurrentVersion.version > Version(it.content) }
                )
                else -> unrecognized(value)
            }
        }
    }
}

package de.syvovio.parser.config.yaml

/**
 * A YAML node that does not have the form its reader expects.
 */
class FormatException(message: String) : Exception(message)

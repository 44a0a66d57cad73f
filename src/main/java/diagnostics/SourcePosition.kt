/*
 * Holds a named location inside a list of code points and renders it for error messages. toString
 * prints the one-based line and column, then the snippet from formatSnippet, which marks the limit
 * index with a caret.
 */
package diagnostics

import unicode.CodePointClassifier
import codepoint.CodePointJoiner

class SourcePosition(
    val name: String,
    private val offset: Int,
    val line: Int,
    val column: Int,
    private val codepoints: List<Int>,
    private val limit: Int
) {
    private val codePointArray = codepoints.toIntArray()

    private fun isSpaceCodePoint(codePoint: Int) = CodePointClassifier.isWhitespace(codePoint)

    // Return a string, indicating the position by the trailing `^`:
    // ..."the value `nul` is an unexpected..."..
    //                    ^
    fun formatSnippet(indent: Int = 4, half: Int = 75): String {
        val halfLength = half / 2
        // The word before `limit` and the word starting at `limit`, each stopping at whitespace
        val leftPart = CodePointJoiner.codePointsToString(codepoints.take(limit)
            .takeLastWhile {
                !isSpaceCodePoint(it)
            })
        // The right part starts exactly at limit, so the caret sits under its first character.
        val rightPart = CodePointJoiner.codePointsToString(codepoints.drop(limit)
            .takeWhile {
                !isSpaceCodePoint(it)
            })

        // With half 75, halfLength is 37. A 50-character left word keeps its last 37 characters
        // and drops 5 more, leaving 32. The " ... " marker adds those 5 back, so the cut part
        // stays 37 wide.
        val leftPartCut = if (leftPart.length > halfLength) " ... ${leftPart.takeLast(halfLength).drop(5)}" else leftPart
        val rightPartCut = if (rightPart.length > halfLength) "${rightPart.take(halfLength).dropLast(5)} ... " else rightPart
        val indentStr = " ".repeat(indent)
        // The caret is padded by leftPartCut's character count, so it lands under the first
        // character of rightPartCut.
        return "$indentStr$leftPartCut$rightPartCut\n${indentStr}${" ".repeat(leftPartCut.length)}^"
    }

    override fun toString(): String {
        val snippet = formatSnippet()

        return """
            | in ${name.trim()}, line ${line + 1}, column ${column + 1}:
            |$snippet
        """.trimMargin()
    }

    companion object
}

package unicode

/**
 * Classifies Unicode code points.
 */
object CodePointClassifier {

    fun isWhitespace(codePoint: Int): Boolean = Character.isWhitespace(codePoint)
}

/*
 * Builds a TextViewText whose block assigns the given character sequence as text.
 */
package de.eldelio.ntv.view

class CharSequenceTextViewText(charSequence: CharSequence) :
        TextViewText({ text = charSequence })

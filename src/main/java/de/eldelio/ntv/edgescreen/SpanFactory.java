/*
 * Wraps a whole string in one span: either a text appearance style resource resolved against the
 * stored context, or any given span object.
 */
package de.eldelio.ntv.edgescreen;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

public class SpanFactory {
    private final Context context;

    public SpanFactory(Context context) {
        this.context = context;
    }

    public CharSequence span(String text, int textAppearanceId) {
        return span(text, new TextAppearanceSpan(context, textAppearanceId));
    }

    public CharSequence span(String text, Object span) {
        Spannable spannedText = new SpannableString(text);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end outside the style.
        spannedText.setSpan(span, 0, text.length(),    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedText;
    }
}

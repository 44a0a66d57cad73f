package de.eldelio.ntv.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * This class represents a span that adds leading margin to a paragraph so that its paragraph number is shown.
 * </p>
 *
 * How to use:
 * ittemia.append("First Bullet Point");
 * ittemia.setSpan(new NumberIndentSpan(15, 15, 2), 0, ittemia.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 */
public class NumberIndentSpan implements LeadingMarginSpan
{
    private final int leadWidth;

    private final int gapWidth;

    private final int index;

    public NumberIndentSpan(int leadWidth, int gapWidth, int index)
    {
        this.leadWidth = leadWidth;
        this.gapWidth = gapWidth;
        this.index = index;
    }

    @Override
    public int getLeadingMargin(boolean first)
    {
        // Every line of the paragraph gets the same margin, so wrapped lines line up under the
        // text of the first line.
        return leadWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout)
    {
        // Only the first line of the paragraph draws the number; the following lines keep just the
        // blank margin.
        if (first)
        {
            Paint.Style savedStyle = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            // The width of the sample label "4." sets the position: the label starts half that
            // width before leadWidth. For example, with leadWidth 15 and a 10 px label it starts
            // at x + 10, and dir flips the sign for right-to-left layouts.
            float fW = paint.measureText("4.");
            canvas.drawText(index + ".", x + (leadWidth - fW / 2) * dir, bottom - paint.descent(), paint);
            // The paint is shared with the text drawing, so its previous style is restored.
            paint.setStyle(savedStyle);
        }
    }
}

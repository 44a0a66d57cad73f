/*
 * Builds the styled one-line ticker text for a teaser. It appends the subheadline in one text
 * appearance, then a dash and the headline in another, to a fresh SpannableStringBuilder, with
 * styling done by SpanFactory.
 */
package de.eldelio.ntv.edgescreen.topnews;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.eldelio.ntv.edgescreen.R;
import de.eldelio.ntv.edgescreen.SpanFactory;
import de.eldelio.ntv.rss.data.TeaserInfo;

public class TeaserTickerFormatter {
	
	private final SpanFactory spanFactory;
	
	public TeaserTickerFormatter(Context context) {
		this.spanFactory = new SpanFactory(context);
	}
	
	private CharSequence span(String text, int style) {
		return spanFactory.span(text, style);
	}

	private CharSequence format(SpannableStringBuilder spannable, TeaserInfo item) {
		spannable.append(span(item.getSubHeadline(), R.style.subheadLineAppearance));
		// Only the headline is trimmed and the subheadline is appended unchanged, so subheadline
		// "Politik" and headline " Wahl " give "Politik - Wahl".
		spannable.append(span(" - " + item.getHeadline().trim(), R.style.headLineAppearance));
		return spannable;
	}

	public CharSequence format(TeaserInfo item) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.clear();
		return format(builder, item);
	}
}

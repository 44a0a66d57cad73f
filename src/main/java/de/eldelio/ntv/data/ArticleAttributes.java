/*
 * Splits a comma-separated attribute string into lowercased tokens and answers which day or ticker
 * flags an article carries, by exact token match.
 */
package de.eldelio.ntv.data;

import static app.util2.CommonUtils.hasText;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleAttributes implements Serializable{
	
	private static final long serialVersionUID = -307136007052762749L;

	public static ArticleAttributes EMPTY = new ArticleAttributes(null);
	
	private final ArrayList<String> attributes = new ArrayList<String>();
	
	public ArticleAttributes(final String articleAttributes) {
		super();
		// Null or blank input leaves the list empty. Tokens are not trimmed, so "Tag, LiveTicker"
		// yields "tag" and " liveticker", and the second one no longer matches.
		if (hasText(articleAttributes)) {
			final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
			splitter.setString(articleAttributes);
			for (final String attString : splitter) {
				attributes.add(attString.toLowerCase());
			}
		}
	}

	public boolean isDayArticle() {
		// For example, "BoersenTag" becomes "boersentag", so both isStockDay and this method
		// return true.
		return isTagged() || isSportTag() || isStockDay();
	}
	
	/**
	 * A summary of the day: one of the three day tags.
	 */
	public boolean hasTodayFormat() {
		return isDayArticle();
	}

	public boolean isTodayArticle() {
		return isTagged();
	}

	public boolean isSportsTodayArticle() {
		return isSportTag();
	}

	public boolean isStockTodayArticle() {
		return isStockDay();
	}

	public boolean isEmpty() {
		return attributes.isEmpty();
	}

	public boolean isLiveTicker() {
		return attributes.contains("liveticker");
	}

	public boolean isSportTag() {
		return attributes.contains("sporttag");
	}

	public boolean isStockDay() {
		return attributes.contains("boersentag");
	}

	public boolean isTagged() {
		return attributes.contains("tag");
	}

}

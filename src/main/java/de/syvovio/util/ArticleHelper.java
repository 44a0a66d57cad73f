/*
 * Gathers articles of one class from a section or a feed, resolves an article's rubric and style,
 * and classifies articles by their custom attributes and style string. It also fills in an
 * article's style string for the section it is shown in. validateStyle changes the article in
 * place: it merges the section's article styles, forces the minimal style in news ticker sections,
 * adds defaults only when the article had no styles before the call, and finally adds MoMo
 * variants when the section styles ask for them. Every style test is a substring check on the
 * composed string.
 */
package de.syvovio.util;

import android.content.res.Resources;

import de.eldelio.ntv.appframe.RubricResolver;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ArticleAttributes;
import de.eldelio.ntv.data.StyleableArticle;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.util2.CommonUtils;

public class ArticleHelper {

	/**
	 * Collects every content item that is an instance of the given class, from one section or from
	 * each section of a feed in order, keeping only the first item seen for each id.
	 */
	public static class ArticleExtractor <ARTICLETYPE extends Article> {

		private final Class<ARTICLETYPE> clazz;
		private final Section section;
		private final Feed feed;
		
		/**
		 * Each constructor sets exactly one of section and feed; extractArticles uses the feed
		 * when it is present.
		 */
		public ArticleExtractor(Class<ARTICLETYPE> articleClazz, Section section) {
			this.clazz = articleClazz;
			this.section = section;
			this.feed = null;
		}

		public ArticleExtractor(Class<ARTICLETYPE> articleClazz, Feed feed) {
			this.clazz = articleClazz;
			this.feed = feed;
			this.section = null;
		}

		private void addArticles(final Section section, final ArrayList<ARTICLETYPE> result, final HashSet<String> addedId) {
			for (ContentItem ci : (List<ContentItem>) section.getContentItems()) {
				if (clazz.isInstance(ci)) {
					@SuppressWarnings("unchecked")
					final ARTICLETYPE article = (ARTICLETYPE) ci;
					// The id set is shared across all sections of one extraction, so an article
					// repeated in a later feed section is dropped and its earlier position kept.
					if (!addedId.contains(article.getId())) {
						result.add(article);
						addedId.add(article.getId());
					}
				}
			}
		}

		public ArrayList<ARTICLETYPE> extractArticles(){
			final ArrayList<ARTICLETYPE> result = new ArrayList<ARTICLETYPE>();
			final HashSet<String> addedId = new HashSet<String>();
			
			if (feed != null) {
				for (final Section feedSection : feed.getSections()) {
					addArticles(feedSection, result, addedId);
				}
			}
			else {
				addArticles(section, result, addedId);
			}
			return result;
		}
	}

	public static Rubric getRubric(StyleableArticle article, RubricResolver rubricResolver) {
		return getRubric(article, null, rubricResolver);
	}
	
	/**
	 * Looks up the home section first and falls back to the channel; when neither resolves to a
	 * rubric the caller's default is returned, which is null for the two-argument overload.
	 */
	public static Rubric getRubric(StyleableArticle article, Rubric defaultValue, RubricResolver rubricResolver) {
		Rubric r = null;
		if (CommonUtils.hasText(article.getHomeSection())) {
			r = rubricResolver.findRubricInConfig(MenuItemType.SECTION, article.getHomeSection());
		}
		if (r == null) {
			r = rubricResolver.findRubricInConfig(MenuItemType.SECTION, article.getChannel());
		}
		return r != null ? r : defaultValue;
	}
	
	public static Style getStyle(StyleableArticle article, Resources res) {
		return StyleSet.getInstance(res).getStyle(article.getStyles());
	}

	public static boolean isDaySummary(StyleableArticle article) {
		ArticleAttributes ca = article.getCustomAttributes();
		return ca != null && ca.isTagged();
	}

	public static boolean isSportSummary(final StyleableArticle article) {
		final ArticleAttributes ca = article.getCustomAttributes();
		return ca != null && ca.isSportTag();
	}

	public static boolean isStockSummary(final StyleableArticle article) {
		final ArticleAttributes ca = article.getCustomAttributes();
		return ca != null && ca.isStockDay();
	}

	public static boolean isLiveTicker(final StyleableArticle article) {
		return article.getStyles() != null && article.getStyles().contains("artikelLiveTicker");
	}

	/**
	 * True if any of the four checks holds; the three summary checks return false when the article
	 * has no custom attributes.
	 */
	public static boolean isProgressive(final StyleableArticle article) {
		return isLiveTicker(article) || isDaySummary(article) || isStockSummary(article) || isSportSummary(article);
	}

	public static boolean isLiveStream(final StyleableArticle article) {
		return article instanceof VideoLiveArticle || (article instanceof Article && ((Article) article).getContentType() == ContentTypeEnum.STREAM_VIDEO);
	}

	/**
	 * Checks and if possible validates the styles of a given Article for its usage in the given
	 * Section.
	 * 
	 * @param se
	 *            Section where the Article will be used
	 * @param article
	 *            Article which is checked.
	 */
	public static void validateStyle(Section se, StyleableArticle article) {
		if (article == null) {
			return;
		}


		// old keeps the styles as they were on entry, with null turned into an empty string, and
		// later steps compare against it rather than against what this method has already set.
		String old = CommonUtils.nullToEmpty(article.getStyles());
		final String styles = se.getArticleStyles();
		String current;
		// Section styles are merged only if they are non-empty and not already a substring of the
		// article's styles.
		if (CommonUtils.hasText(styles) && !old.contains(styles)) {
			current = StyleSet.compose(styles, article.getStyles());
			article.setStyles(current);
		} else {
			current = old;
		}
		
		// news ticker sections always use the minimal article style
		if (se.getType() == Section.Type.NEWS_TICKER && !current.contains("artikelMinimal")) {
			current = StyleSet.compose("artikelMinimal", current);
			article.setStyles(current);
		}


		// Defaults are applied only when the article arrived without styles, even if section
		// styles were merged above.
		if (CommonUtils.isEmpty(old)) {
			if (SectionHelper.isLiveticker(se)) {
				// As a substring check, this also skips articles whose styles contain a longer
				// name that starts with artikelLiveTicker.
				if (!current.contains("artikelLiveTicker")) {
					article.setStyles(StyleSet.compose("artikelLiveTicker", current));
				}
			}
			else if (article instanceof PushedArticle) {
				if (!current.contains("artikelBreakingNews")) {
					article.setStyles(StyleSet.compose(current, "artikelBreakingNews"));
				}
			}
			else if (isDaySummary(article) || isSportSummary(article) || isStockSummary(article)) {
				final String defaultStyle = article.getDefaultStyle();
				if (!current.contains(defaultStyle)) {
					article.setStyles(StyleSet.compose(current, defaultStyle));
				}
			}
			else {
				article.setStyles(StyleSet.compose(article.getDefaultStyle(), current));
			}
			// Each branch may have written new styles, so current is read again before the MoMo
			// step.
			current = article.getStyles();
		}

		if (CommonUtils.hasText(styles) && styles.contains("artikelMoMo")) {
			// Only when the article carried no live ticker style on entry: the MoMo live ticker
			// variant is added, gray if the gray style is present, and the method returns so no
			// summary variant follows.
			if (SectionHelper.isLiveticker(se) && !old.contains("artikelLiveTicker")) {
				if (!current.contains("artikelLiveTickerMoMo") && !current.contains("artikelLiveTickerGrayMoMo")) {
					final String newStyles;
					if (current.contains("artikelLiveTickerGray")) {
						newStyles = "artikelLiveTickerGrayMoMo";
					}
					else {
						newStyles = "artikelLiveTickerMoMo";
					}
					article.setStyles(StyleSet.compose(current, newStyles));
					return;
				}
			}
			// Only the first matching summary type gets its MoMo style, checked in the order day,
			// sport, stock.
			if (isDaySummary(article) && !current.contains("artikelDerTagMoMo")) {
				article.setStyles(StyleSet.compose(current, "artikelDerTagMoMo"));
			}
			else if (isSportSummary(article) && !current.contains("artikelDerSportTagMoMo")) {
				article.setStyles(StyleSet.compose(current, "artikelDerSportTagMoMo"));
			}
			else if (isStockSummary(article) && !current.contains("artikelDerBoerseTagMoMo")) {
				article.setStyles(StyleSet.compose(current, "artikelDerBoerseTagMoMo"));
			}
		}
	}
}

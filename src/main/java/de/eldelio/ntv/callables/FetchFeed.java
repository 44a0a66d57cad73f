/*
 * Downloads and parses a content feed, then post-processes it. Flash sections are sorted newest
 * first, an A/B variant inspection may change the feed, and the source URL is stored on it. For
 * start-page feeds, a breaking-news reminder is added when news preferences ask for it, creating
 * the section if needed. Load and parse failures are not thrown: call returns null and the
 * exception is recorded in a LoadingError that getError exposes. A forward handler set before call
 * is passed to the request.
 */
package de.eldelio.ntv.callables;

import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.ArticleTeaser;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.exception.LoadingError;
import de.eldelio.ntv.integration.QualityOfServiceMonitor;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.tracking.abtesting.VariantInspections;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.FeedHandler;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FetchFeed implements Callable<Feed> {
	private static final String TAG = Tag.of(FetchFeed.class);
	
	private final String feedUrl;
	private final Rubric rubric;
	/**
	 * Created on the first failure. Failures are always stored under key 0, so a later failure on
	 * the same instance replaces the earlier one.
	 */
	protected LoadingError error = null;

    /**
     * Handler passed to the web service call when loading the feed.
     */
    private WebServiceCaller.ForwardHandler forwardHandler = null;
	
	public FetchFeed(String feedUrlValue, Rubric rubricParam) {
		// The URL goes through StandardUtil.noNull. fetchFeedData skips the request when the URL
		// has no content.
		this.feedUrl = StandardUtil.noNull(feedUrlValue);
		this.rubric = rubricParam;
	}
	
	public FetchFeed(final MenuItemFeed feedItem, Rubric rubricParam) {
		// A null feed item gives an empty URL. call then returns null without recording an error.
		this(feedItem != null ? feedItem.getUrl() : "", rubricParam);
	}

    @Override
    public Feed call() throws Exception {
	    Feed fetchedFeed = fetchFeedData(feedUrl);

	    // The reminder is added only to start-page feeds.
	    if (fetchedFeed != null && fetchedFeed.getType() == MenuItemType.START_PAGE) {
	    	addBreakingNewsHint(fetchedFeed);
		}

        return fetchedFeed;
    }

	private Feed fetchFeedData(final String feedUrl) {
		if (StandardUtil.hasContent(feedUrl)) {
			try {
				final InputStream streamFromServer = WebServiceCaller.getInstance().doGet(feedUrl, forwardHandler);
				// A null stream yields null with no error recorded.
				if (streamFromServer != null) {
					try {
						// The monitor is stopped in the finally block, whether parsing succeeds or
						// throws.
						QualityOfServiceMonitor.getInstance().monitorConnection();
						Config config = NtvApplication.getCurrentApplication().getApplicationConfig().getConfig();
						// Null when no config is loaded; the handler then gets no banner format.
						String bannerFormat = config != null ? config.getProperties().get("banner.format") : null;
						ElementAccess elementAccess = new ElementAccess(ElementAccess.getAccessKeyFromConfig());
						Feed fetchedFeed = Parser.parse(streamFromServer, new FeedHandler(elementAccess, bannerFormat));

                        // Sort the articles of the flash section by publication date, newest first
                        for (Section section : fetchedFeed.getSections()) {
                            if (section.getType() == Section.Type.STORY_FLASH) {
                                List<SectionItem> sectionItems = section.getSectionItems();
                                // Teasers sort by publication time, newest first; for example, 200
                                // comes before 100. Items that are not teasers go after all
                                // teasers. Collections.sort is stable, so those items keep their
                                // relative order.
                                Collections.sort(sectionItems, (o1, o2) -> {
                                    if (o1 instanceof ArticleTeaser && (o2 instanceof ArticleTeaser)) {
                                        final long pubDate1 = ((ArticleTeaser) o1).getPubDateMillis();
                                        final long pubDate2 = ((ArticleTeaser) o2).getPubDateMillis();
                                        return Long.compare(pubDate2, pubDate1);
                                    } else if (o1 instanceof ArticleTeaser) {
                                        return -1;
                                    } else if (o2 instanceof ArticleTeaser) {
                                        return 1;
                                    }
                                    return 0;
                                });
                            }
                        }

						// The inspection runs only when the application has variant inspections.
						VariantInspections variantInspections = NtvHandsetApplication.getCurrentApplication().getVariantInspections();
						if(variantInspections != null) {
						    variantInspections.getCoronaTeaserInspection().manipulate(fetchedFeed);
                        }

						fetchedFeed.setLinkUrl(feedUrl);

						return fetchedFeed;
					} finally {
						QualityOfServiceMonitor.getInstance().stopConnectionMonitor();
						streamFromServer.close();
					}
				}

			} catch (Exception e) {
				if (error == null) {
					error = new LoadingError();
				}
				// Any exception, including one from a null parse result, ends up here instead of
				// propagating.
				error.getErrorMap().put(Integer.valueOf(0), e);
			}
		}
		
		// Reached for an empty URL, a null stream or a failure.
		return null;
	}
	
	public LoadingError getError() {
		return error;
	}
	
	private void addBreakingNewsHint(final Feed feed) {
		Section breakingNewsSection = null;
		for (Section section : feed.getSections()) {
			if (section.getType() == Section.Type.BREAKING_NEWS) {
				breakingNewsSection = section;
				break;
			}
		}
        // Highlighting is allowed only when the feed already has a breaking-news section. If there
        // are several, the first is used.
        final boolean allowHighlighting = breakingNewsSection != null;
		boolean shouldShow = NewsPreferences.getInstance().shouldShowBreakingNewsReminder(allowHighlighting);

		if (shouldShow) {
			if (breakingNewsSection == null) {
				breakingNewsSection = new Section(Section.Type.BREAKING_NEWS);
                breakingNewsSection.setShowHeader(false);
				// Example: with sections [A, FLASH, B], index becomes 2, giving [A, FLASH, new,
				// B]. Without a flash section, index stays 0 and the section goes on top.
				if (MomoState.getInstance().isMomoActive()) {
					// insert below the flash section, or on top if there is none
					int index = 0;
					int position = 0;
					for (Section section : feed.getSections()) {
						if (section.getType() == Section.Type.STORY_FLASH) {
							index = position + 1;
							break;
						}
						position++;
					}
					feed.addSection(index, breakingNewsSection);
				} else {
					feed.addSectionOnTop(breakingNewsSection);	
				}	
			}
			
			// The reminder is appended to the existing section or the newly inserted one. It
			// carries the rubric passed to the constructor.
			breakingNewsSection.addSectionItem(new BreakingNewsReminder(allowHighlighting, rubric));
		}
	}
	
	
	/**
	 * Sets the handler passed to the web service call when loading the feed.
	 *
	 * @param forwardHandler handler for the feed request
	 */
	public void setForwardHandler(final WebServiceCaller.ForwardHandler forwardHandler) {
		// This only takes effect if called before call; by default the request gets a null
		// handler.
		this.forwardHandler = forwardHandler;
	}
	
}

/*
 * Extends FetchFeed so that a loaded start page gets two extra sections. One is a breaking-news
 * section carrying a BreakingNewsReminder; the other is an AppNextSection placed before the first
 * visible section titled "Videos". Feeds of other menu types come back from super.call()
 * unchanged. Any throwable from loading is rethrown as is through sneakyThrow, so call() declares
 * no checked exceptions.
 */
package article.loader;

import de.eldelio.ntv.ad.AppNextSection;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.exception.LoadingError;
import de.syvovio.callables.FetchFeed;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;

import app.util2.LogUtil;

public class StartPageFeedFetcher extends FetchFeed
{
    private static String TAG = LogUtil.tagFor(StartPageFeedFetcher.class);
    protected LoadingError loadingError = null;

    public StartPageFeedFetcher(MenuItemFeed feed, Rubric rubric, ApplicationConfig config, NtvApplication ntvApplication)
    {
        // A null MenuItemFeed is passed on to the superclass as an empty URL.
        this((feed != null) ? feed.getUrl() : "", rubric, config, ntvApplication);
    }

    @Override
    public Feed call()
    {
        try
        {
            Feed feed = super.call();
            if (feed != null)
            {
                if (feed.getMenuItemType() == MenuItemType.START_PAGE)
                {
                    addBreakingNewsSection(feed);
                    insertAppNextSection(feed);
                }
            }
            return feed;
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions of super.call() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        // The cast to T is erased at runtime, so the original throwable propagates unwrapped. The
        // RuntimeException return type only lets the caller write "throw".
        throw (T) throwable;
    }

    /**
     * Runs only when AppNext is enabled in the config and the user is not ad-free. The new section
     * takes the index of the first visible "Videos" section and pushes that section down one
     * place. For example, Videos at index 4 moves to 5, with AppNext at 4. Without such a section,
     * nothing is added.
     */
    private void insertAppNextSection(Feed feed)
    {
        if (ntvApplication.getApplicationConfig().isAppNextEnabled() && !ntvApplication.getBilling().isAdFree())
        {
            int position = -1;
            for (int i = 0; i < feed.getSections().size(); i++)
            {
                Section section = feed.getSections().get(i);
                if (section.isVisible() && "Videos".equals(section.getTitle()))
                {
                    position = i;
                    break;
                }
            }
            if (position >= 0)
            {
                feed.getSections().add(position, new AppNextSection());
            }
        }
    }

    /**
     * Whether a BREAKING_NEWS section already exists is passed to the news preferences, which
     * decide whether breaking news is shown at all. If it is shown and no section exists, a
     * headerless one is created. Under the momo state it goes after the first STORY_FLASH section,
     * or at index 0 if there is none; otherwise addSection is called without a position. In every
     * shown case, one reminder is appended that records whether the start page had the section.
     */
    private void addBreakingNewsSection(Feed feed)
    {
        Section breakingNewsSection = null;

        for (Section section : feed.getSections())
        {
            if (section.getType() == Section.Type.BREAKING_NEWS)
            {
                breakingNewsSection = section;
                break;
            }
        }

        boolean breakingNewsEnabledInStartpage = breakingNewsSection != null;
        boolean showGlobalBreakingNewsOption = ntvApplication.getNewsPreferences().shouldShowBreakingNews(breakingNewsEnabledInStartpage);
        if (showGlobalBreakingNewsOption)
        {
            if (breakingNewsSection == null)
            {
                breakingNewsSection = new Section(Section.Type.BREAKING_NEWS);
                breakingNewsSection.setShowHeader(false);
                if(ntvApplication.getMomoState().isActive())
                {
                    // insert right after the story flash section, or at the top if there is none
                    int position=0;
                    int index=0;
                    for(Section section:feed.getSections())
                    {
                        if(section.getType()== Section.Type.STORY_FLASH)
                        {
                            position = index + 1;
                            break;
                        }
                        index++;
                    }
                    feed.addSection(position,breakingNewsSection);
                }
                else
                {
                    feed.addSection(breakingNewsSection);
                }

            }
            breakingNewsSection.addContent(new BreakingNewsReminder(breakingNewsEnabledInStartpage, rubric));

        }
    }

    public StartPageFeedFetcher(String url, Rubric rubric, ApplicationConfig config, NtvApplication ntvApplication)
    {
        super(url, rubric, config, ntvApplication);
    }
}

package app.articlehtml;

import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.screenadapter.BannerAdController;

import app.util2.CommonUtils;

/**
 * The banner slot of a feed or web screen (a {@link BannerAdController} without an ad context), and
 * the titles that feed screens put into the action bar.
 */
public class FeedUtils extends BannerAdController {

    public FeedUtils(final View rootView, final boolean isIndex) {
        super(rootView, isIndex, null);
    }

    public FeedUtils(final View rootView, final int slotViewId, final boolean isIndex) {
        super(rootView, slotViewId, isIndex, null);
    }

    public FeedUtils(final View rootView, final ViewGroup slotView, final boolean isIndex) {
        super(rootView, slotView, isIndex, null);
    }

    /** Shows the banner in the slot, or hides the slot when there is none. */
    public void showBanner(final Advertisement banner) {
        setBanner(banner);
    }

    /** Loads the current banner again. */
    public void refresh() {
        reloadBannerAd();
    }

    /** Drops the shown ad and loads the current banner anew. */
    public void invalidate() {
        reloadBannerAd();
    }

    // TITLES:

    /** The rubric's page title; null without a rubric. */
    public static String titleFor(final Rubric rubric) {
        return rubric != null ? formatTitle(rubric.getPageTitle()) : null;
    }

    public static String feedFor(final Rubric rubric) {
        return titleFor(rubric);
    }

    public static String forRubric(final Rubric rubric) {
        return titleFor(rubric);
    }

    public static String getTitle(final Rubric rubric) {
        return titleFor(rubric);
    }

    public static String getRubricTitle(final Rubric rubric) {
        return titleFor(rubric);
    }

    public static String getHeaderType(final Rubric rubric) {
        return titleFor(rubric);
    }

    /** The feed's own name where it has one, else the rubric's title. */
    public static String getTitle(final Feed feed, final Rubric rubric) {
        if (feed != null && CommonUtils.hasText(feed.getName())) {
            return formatTitle(feed.getName());
        }
        return titleFor(rubric);
    }

    /**
     * The title of an article's screen: its rubric's title, else the article's home section or
     * channel, else the app's name.
     */
    public static String createTitle(final Article article, final Rubric rubric, final NtvApplication application) {
        String title = titleFor(rubric);
        if (title == null && article != null) {
            title = formatTitle(CommonUtils.hasText(article.getHomeSection()) ? article.getHomeSection() : article.getChannel());
        }
        if (title == null && application != null) {
            title = formatTitle(application.getString(application.getApplicationInfo().labelRes));
        }
        return title;
    }

    /** A rubric name as a title: trimmed, and null when nothing is left. */
    public static String formatTitle(final String name) {
        if (name == null) {
            return null;
        }
        final String title = name.trim();
        return title.isEmpty() ? null : title;
    }

    public static String format(final String name) {
        return formatTitle(name);
    }

    public static String forRubricName(final String name) {
        return formatTitle(name);
    }
}

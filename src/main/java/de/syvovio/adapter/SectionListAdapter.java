/*
 * Turns a list of content sections into one flat list of rows for a RecyclerView and picks the
 * view that draws each row. setSections rebuilds the list, and addSections appends to it; both run
 * each section through addFlatSectionContent and put a header row in front of the section's rows
 * when a title is to be shown. itemSectionDictionary maps every row back to its section, and
 * articleIds is used to drop articles already listed. getItemViewType turns a row into a position
 * in viewTypes, and onCreateViewHolder uses that position to build the holder. Ad-free billing, a
 * forced teaser style, the rubric's style override and slow-network mode all change which rows
 * exist or how they are drawn.
 */
package de.syvovio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.adapter.ArticleAlikeTeaserItemView;
import de.eldelio.ntv.adapter.ArticleItemView;
import de.eldelio.ntv.adapter.BasicArticleItemView;
import app.zalreza.ArticleStyleResolver;
import de.eldelio.ntv.adapter.AuthorItemView;
import de.eldelio.ntv.adapter.BarChartItemView;
import de.eldelio.ntv.adapter.D2GCorruptedFilesHintItemView;
import de.eldelio.ntv.adapter.EmptyItemView;
import de.eldelio.ntv.adapter.FollowUsItemView;
import de.eldelio.ntv.adapter.ImageTeaserItemView;
import de.eldelio.ntv.adapter.LinkButtonItemView;
import de.eldelio.ntv.adapter.StockTickerMomoItemView;
import de.eldelio.ntv.adapter.MotorSportsTickerItemView;
import de.eldelio.ntv.adapter.NewsTickerItemView;
import de.eldelio.ntv.adapter.RankedArticleItemView;
import de.eldelio.ntv.adapter.SectionHeaderItemView;
import de.eldelio.ntv.adapter.SectionTitleItemView;
import app.zalreza.SportTickerItemView;
import app.zalreza.SportsTickerItemView;
import de.eldelio.ntv.adapter.StockTickerItemView;
import de.eldelio.ntv.adapter.StoryFlashItemView;
import de.eldelio.ntv.adapter.TeaserSliderItemView;
import de.eldelio.ntv.adapter.TextTeaserItemView;
import de.eldelio.ntv.adapter.VideoTickerItemView;
import app.util2.CommonUtils;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.ad.AppNextSection;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.StyleableArticle;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.BaseContentItem;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentKey;
import de.eldelio.ntv.data.content.EmptyItem;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.LayoutTypeEnum;
import de.eldelio.ntv.data.content.MatchBasedSportsTicker;
import de.eldelio.ntv.data.content.MotorSportsTicker;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItemIndex;
import de.eldelio.ntv.data.content.StreamingMediaArticle;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TeaserSliderSection;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.downloadtogo.CorruptedD2GHintItem;
import de.eldelio.ntv.downloadtogo.DownloadToGoManager;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.refresh.AbstractRefresher;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.ScreenAdapterCallbacks;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.styles.TeaserLayoutType;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.widget.AdapterItemView;
import de.syvovio.widget.MultiTypeRecyclerViewAdapter;
import de.syvovio.model.RankedArticleTeaser;
import de.syvovio.model.charts.ChartData;
import de.syvovio.promoter.breakingnews.BreakingNewsPushReminderItemView;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;
import de.syvovio.util.ArticleHelper;
import de.syvovio.util.SectionHelper;
import de.syvovio.weather.WeatherTickerItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.IndexedValue;

import ads.AppNextItemView;
import ads.BannerAdItemView;
import ads.NativeAdItemView;

/**
 * The view-type number that RecyclerView sees is a row's position in viewTypes. The adapter's item
 * views are created once in the constructor and are shared by all rows of their type.
 */
public class SectionListAdapter extends MultiTypeRecyclerViewAdapter {

    /**
     * Refresher that reports auto refresh as always enabled and runs on the application's
     * scheduled thread pool; it is handed to the sport ticker view only when an AutoRefresher is
     * supplied.
     */
    private static class TickerRefresher extends AbstractRefresher {
        TickerRefresher(final NtvApplication application) {
            super(null, application.getScheduledThreadPoolExecutor());
        }

        @Override
        protected boolean isAutoRefreshEnabled() {
            return true;
        }
    }

    /**
     * Synthetic row for a section's title or header; it holds only the section, so getItem and
     * getParent unwrap it back to that section.
     */
    protected static class SectionHeaderItem extends BaseContentItem implements ContentItem {
        Section section;

        SectionHeaderItem(final Section section) {
            this.section = section;
        }
    }

    /**
     * Single row that stands for a whole section drawn by one view (tickers, slider, follow-us,
     * link button, weather, AppNext) instead of one row per content item.
     */
    protected static class SectionSpecialContentItem extends BaseContentItem implements ContentItem {

        Section section;

        SectionSpecialContentItem(final Section section) {
            this.section = section;
        }
    }

    private final NtvHandsetApplication ntvHandsetApplication;
    private final DownloadToGoMode downloadToGoMode;

    private final SectionTitleItemView sectionTitleViewType;
    private final SectionHeaderItemView sectionHeaderViewType;
    private final StockTickerItemView stockTickerViewType;
    private final WeatherTickerItemView weatherTickerViewType;
    private final SportTickerItemView sportTickerItemView;
    private final MotorSportsTickerItemView motorSportsTickerItemView;
    private final SportsTickerItemView tennisTickerItemView;
    private final NewsTickerItemView newsTickerItemView;
    private final StoryFlashItemView storyFlashItemView;
    private final VideoTickerItemView videoTickerItemView;
    private final TeaserSliderItemView teaserSliderItemView;
    private final FollowUsItemView followUsItemView;
    private final LinkButtonItemView linkButtonItemView;
    
    private final BasicArticleItemView basicArticleViewType;
    private final BasicArticleItemView minimalArticleViewType;
    private final ArticleItemView smallArticleViewType;
    private final StockTickerMomoItemView momoStockTickerViewType;
    private final ArticleItemView momoArticleViewType;
    private final ArticleItemView momoArticleTodayViewType;
    private final ArticleItemView smallArticleTodayViewType;
    private final ArticleItemView largeArticleViewType;
    private final ArticleItemView bestArticleViewType;
    private final ArticleItemView breakingNewsArticleViewType;
    private final BreakingNewsPushReminderItemView breakingNewsPushReminderItemView;
    private final ArticleItemView liveTickerArticleViewType;
    private final ArticleItemView momoLiveTickerArticleViewType;
    private final ArticleItemView imageGalleryViewType;
    private final ArticleItemView audioViewTypeWide;
    private final ArticleItemView videoViewType;
    private final ArticleItemView commerzbankVideoViewType;
    private final ArticleItemView liveStreamViewType;
    private final AuthorItemView authorViewType;
    private final RankedArticleItemView popularNewsArticleItemView;
    private final RankedArticleItemView topVotedNewsArticleItemView;
    private final BannerAdItemView bannerAdViewType;
    private final NativeAdItemView nativeAdViewType;
    private final AppNextItemView appNextItemView;
    private final ImageTeaserItemView imageTeaserItemView;
    private final TextTeaserItemView textTeaserItemView;
    private final ArticleAlikeTeaserItemView articleAlikeTeaserItemView;
    private final ArticleAlikeTeaserItemView articleAlikeWideTeaserItemView;
    private final D2GCorruptedFilesHintItemView d2GCorruptedFilesHintItemView;
    private final BarChartItemView barChartItemView;
    private final EmptyItemView emptyViewType;
    /**
     * Order defines the view-type numbers: indexOf returns the first slot holding a view, and
     * onCreateViewHolder indexes this array with that number, so reordering entries changes every
     * view-type number.
     */
    private final AdapterItemView[] viewTypes;

    /**
     * When set, its name is composed into section and article styles as they are flattened, and
     * getArticleItemViewType passes it to coalesce ahead of the article's own style.
     */
    private Style forcedTeaserStyle;
    /**
     * One entry per visible row, including synthetic header and special rows; positions in
     * RecyclerView are indexes into this list.
     */
    private List<ContentItem> flatItemList;
    /**
     * Row-to-section lookup used by getParent for ordinary content rows; header and special rows
     * carry their section themselves.
     */
    private Map<ContentItem, Section> itemSectionDictionary;
    /**
     * Ids of articles already placed in the list, used by addFlatSectionContent to skip repeats
     * across sections; cleared only by setSections.
     */
    private final Set<String> articleIds;
    /**
     * Index over flatItemList built by SectionItemIndex.create in setSections; until the first
     * non-empty setSections it is an empty map, so lookups through it find nothing.
     */
    private Map<String, List<IndexedValue>> idItemMap;
    /**
     * Its article style override, when it has text, is composed into every styleable article while
     * flattening.
     */
    private Rubric rubric;

    SectionListAdapter(final NtvHandsetApplication ntvHandsetApplication,
                       final Context context,
                       final Rubric rubric,
                       final DownloadToGoMode d2gMode,
                       final AbstractAdapterItemView.OnItemClickListener listener,
                       final ScreenAdapterCallbacks.ScreenAdapterFactory scrollingAdapterFactory,
                       final AutoRefresher autoRefresher,
                       final ArticleStyleResolver articleStyleResolver) {
        // The collections start empty and are only replaced by setSections.
        this.forcedTeaserStyle = null;
        flatItemList = new ArrayList<ContentItem>();
        itemSectionDictionary = new HashMap<ContentItem, Section>();
        idItemMap = Collections.emptyMap();
        articleIds = new HashSet<>();

        this.ntvHandsetApplication = ntvHandsetApplication;
        this.rubric = rubric;
        this.downloadToGoMode = d2gMode;

        // Stable ids are off, so RecyclerView does not use getItemId to match rows across data
        // changes.
        setHasStableIds(false);

        this.sectionTitleViewType = new SectionTitleItemView(context, listener, articleStyleResolver);
        this.sectionHeaderViewType = new SectionHeaderItemView(context, listener);
        this.stockTickerViewType = new StockTickerItemView(context, listener);
        // The weather view calls onWeatherChanged so that only rows belonging to weather ticker
        // sections are redrawn.
        this.weatherTickerViewType = new WeatherTickerItemView(context, this::onWeatherChanged, listener);
        // A TickerRefresher is registered only when an AutoRefresher exists; otherwise the sport
        // ticker view gets null and no refresher.
        this.sportTickerItemView = new SportTickerItemView(context, scrollingAdapterFactory, autoRefresher != null ? autoRefresher.register(new TickerRefresher(ntvHandsetApplication)) : null, null);
        this.motorSportsTickerItemView = new MotorSportsTickerItemView(context, listener);
        this.tennisTickerItemView = new SportsTickerItemView(context, listener);
        this.newsTickerItemView = new NewsTickerItemView(context, articleStyleResolver);
        this.storyFlashItemView = new StoryFlashItemView(context, articleStyleResolver);
        this.videoTickerItemView = new VideoTickerItemView(context, articleStyleResolver);
        this.teaserSliderItemView = new TeaserSliderItemView(context, articleStyleResolver);
        this.followUsItemView = new FollowUsItemView(context);
        this.linkButtonItemView = new LinkButtonItemView(context);
        this.basicArticleViewType = new BasicArticleItemView(context, R.layout.list_item_channel_article_basic, d2gMode, listener);
        this.minimalArticleViewType = new BasicArticleItemView(context, R.layout.list_item_channel_article_minimal, d2gMode, listener);
        this.smallArticleViewType = new ArticleItemView(context, R.layout.list_item_channel_article_small, d2gMode, false, false, listener);
        this.momoStockTickerViewType = new StockTickerMomoItemView(context, listener);
        this.momoArticleViewType = new ArticleItemView(context, R.layout.list_item_momo_article, d2gMode, false, true,  listener);
        this.momoArticleTodayViewType = new ArticleItemView(context, R.layout.list_item_momo_article_today, d2gMode, false, false, listener);
        this.smallArticleTodayViewType = new ArticleItemView(context, R.layout.list_item_channel_today_small, d2gMode, false, false, listener);
        this.largeArticleViewType = new ArticleItemView(context, R.layout.list_item_top_channel_wide, d2gMode, false, true,  listener);
        // Same layout as the large article view; only the first boolean flag differs, which is
        // what separates the best-article look from the large one.
        this.bestArticleViewType = new ArticleItemView(context, R.layout.list_item_top_channel_wide, d2gMode, true, true,  listener);
        this.breakingNewsArticleViewType = new ArticleItemView(context, R.layout.list_item_breaking_news, d2gMode, false, true,  listener);
        this.breakingNewsPushReminderItemView = new BreakingNewsPushReminderItemView(context, listener);
        this.liveTickerArticleViewType = new ArticleItemView(context, R.layout.list_item_channel_liveticker, d2gMode, false, false, listener);
        this.momoLiveTickerArticleViewType = new ArticleItemView(context, R.layout.list_item_channel_liveticker_momo, d2gMode, false, false, listener);
        this.imageGalleryViewType = new ArticleItemView(context, R.layout.list_item_channel_images, d2gMode, false, true, listener);
        this.audioViewTypeWide = new ArticleItemView(context, R.layout.list_item_channel_audio_wide, d2gMode, false, true, listener);
        this.videoViewType = new ArticleItemView(context, R.layout.list_item_channel_videos, d2gMode, false, true, listener);
        this.commerzbankVideoViewType = new ArticleItemView(context, R.layout.list_item_channel_videos_commerzbank, d2gMode, false, true, listener);
        this.liveStreamViewType = new ArticleItemView(context, R.layout.list_item_livestream, d2gMode, false, true, listener);
        this.authorViewType = new AuthorItemView(context, listener);
        this.popularNewsArticleItemView = new RankedArticleItemView(context, R.layout.list_item_channel_popular_news, listener, null);
        this.topVotedNewsArticleItemView = new RankedArticleItemView(context, R.layout.list_item_channel_top_voted, listener, null);
        this.bannerAdViewType = new BannerAdItemView(this::onBannerLoaded);
        this.nativeAdViewType = new NativeAdItemView();
        this.appNextItemView = new AppNextItemView(context, this::onAppNextChanged);
        this.imageTeaserItemView = new ImageTeaserItemView(context, listener);
        this.textTeaserItemView = new TextTeaserItemView(context, listener);
        this.articleAlikeTeaserItemView = new ArticleAlikeTeaserItemView(context, false, listener);
        this.articleAlikeWideTeaserItemView = new ArticleAlikeTeaserItemView(context, true, listener);
        this.d2GCorruptedFilesHintItemView = new D2GCorruptedFilesHintItemView(context, articleStyleResolver);
        this.barChartItemView = new BarChartItemView(context, listener);
        this.emptyViewType = new EmptyItemView(context);
        // teaserSliderItemView is listed twice; indexOf stops at the first match, so that slot's
        // number is the one rows receive.
        this.viewTypes = new AdapterItemView[] {
                this.basicArticleViewType,
                this.minimalArticleViewType,
                this.smallArticleViewType,
                this.smallArticleTodayViewType,
                this.largeArticleViewType,
                this.bestArticleViewType,
                this.momoStockTickerViewType,
                this.momoArticleViewType,
                this.momoArticleTodayViewType,
                this.liveTickerArticleViewType,
                this.momoLiveTickerArticleViewType,
                this.imageGalleryViewType,
                this.audioViewTypeWide,
                this.videoViewType,
                this.commerzbankVideoViewType,
                this.liveStreamViewType,
                this.authorViewType,
                this.bannerAdViewType,
                this.nativeAdViewType,
                this.appNextItemView,
                this.breakingNewsArticleViewType,
                this.breakingNewsPushReminderItemView,
                this.popularNewsArticleItemView,
                this.topVotedNewsArticleItemView,
                this.imageTeaserItemView,
                this.textTeaserItemView,
                this.articleAlikeTeaserItemView,
                this.articleAlikeWideTeaserItemView,
                this.teaserSliderItemView,
                this.d2GCorruptedFilesHintItemView,
                this.emptyViewType,
                this.sectionTitleViewType,
                this.sectionHeaderViewType,
                this.stockTickerViewType,
                this.weatherTickerViewType,
                this.newsTickerItemView,
                this.storyFlashItemView,
                this.sportTickerItemView,
                this.motorSportsTickerItemView,
                this.tennisTickerItemView,
                this.videoTickerItemView,
                this.teaserSliderItemView,
                this.followUsItemView,
                this.linkButtonItemView,
                this.barChartItemView
        };
    }

    /**
     * Appends sections after the current rows without touching existing ones. ranked is always
     * false here, so articles already listed are skipped even in ranked sections, and idItemMap is
     * not rebuilt.
     */
    public void addSections(final List<Section> sections) {
        // Size before any section is added; the notification at the end covers everything from
        // here up to the new size.
        final int oldFlatSize = flatItemList.size();
        for (final Section section : sections) {
            if (hasContent(section)) {
                final int previousFlatSize = flatItemList.size();

                // Content goes in first, so the header decision below can tell whether this
                // section produced any rows at all.
                addFlatSectionContent(section, flatItemList, itemSectionDictionary, false);

                // A section with a non-zero content count can still add nothing, for example when
                // every article is a repeat or an ad in ad-free mode; the size check keeps a title
                // from standing alone. Example: with 5 rows and 3 new ones at 5..7, the header
                // lands at 5 and the content moves to 6..8.
                if (flatItemList.size() > previousFlatSize && showTitle(section)) {
                    final SectionHeaderItem header = new SectionHeaderItem(section);
                    flatItemList.add(previousFlatSize, header);
                    itemSectionDictionary.put(header, section);
                }
            }
        }

        final int newFlatSize = flatItemList.size();
        // One range notification for all appended rows; if nothing was added the count is 0.
        notifyItemRangeInserted(oldFlatSize, newFlatSize - oldFlatSize);
    }

    /**
     * Appends the rows of one section to the given list and map, mutating the section's and
     * articles' style sets along the way. ranked turns off the duplicate-article check; rank
     * numbers for ranked teasers restart at 1 for each section.
     */
    private void addFlatSectionContent(final Section section, final List<ContentItem> flatItemList, final Map<ContentItem, Section> itemSectionDictionary, final boolean ranked) {
        // Ad-free state is read once per section and used both for the whole-section check and for
        // each item below.
        final boolean adfree = ntvHandsetApplication.getBilling().isAdFree();
        if (adfree && isAdvertisment(section)) {
            return; // skip whole section
        }

        SectionHelper.validateStyle(section);

        // The forced style is composed into the section's stored styles, so the change stays on
        // the section object after this call.
        if (forcedTeaserStyle != null) {
            section.setStyles(StyleSet.compose(section.getStyles(), forcedTeaserStyle.getName()));
        }
        // Each of these section kinds becomes exactly one SectionSpecialContentItem, whatever its
        // contents; the view chosen later reads the data from the section itself.
        if (SectionHelper.isNewsTicker(section) || SectionHelper.isTeaserSlider(section) || SectionHelper.isVideoTicker(section) || SectionHelper.isStoryFlash(section)
                || SectionHelper.isStockTicker(section) || SectionHelper.isFollowUs(section) || SectionHelper.isLinkButton(section) || SectionHelper.isWeatherTicker(section) || SectionHelper.isAppNext(section)) {
            SectionSpecialContentItem item = new SectionSpecialContentItem(section);
            flatItemList.add(item);
            itemSectionDictionary.put(item, section);
        }
        else {
            // Plain sections add one row per content item, after ad, duplicate and ranking
            // handling.
            final List<ContentItem> contents = (List<ContentItem>) section.getContents();
            // Counts only items that get wrapped as ranked, so skipped items and non-ranked items
            // leave no gaps. Example: three ranked articles with an ad between them skipped in
            // ad-free mode get ranks 1, 2 and 3.
            int rank = 1;
            for (ContentItem content : contents) {
                if (adfree && isAdvertisment(content)) {
                    continue; // skip single ad content item
                }

                if (forcedTeaserStyle != null && content instanceof StyleableArticle) {
                    StyleableArticle styleableArticle = (StyleableArticle) content;
                    styleableArticle.setStyles(StyleSet.compose(styleableArticle.getStyles(), forcedTeaserStyle.getName()));
                }

                // A repeat is kept only in ranked flattening or when the article's own style is
                // top voted; the style here is read before ArticleHelper.validateStyle and the
                // rubric override below are applied.
                if (!ranked && content instanceof Article && ArticleHelper.getStyle((Article)content, ntvHandsetApplication.getResources()).getTeaserLayout() != TeaserLayoutType.ARTICLE_TOP_VOTED && articleIds.contains(((Article)content).getId())) {
                    continue; // skip articles already listed, unless shown as top voted
                }

                // wrap teasers of ranked sections with their rank
                ContentItem listItem = content;
                // Only styleable articles are validated against the section, given the rubric
                // override and possibly wrapped with a rank; other content is added as it is.
                if (content instanceof StyleableArticle) {
                    final StyleableArticle styleableArticle = (StyleableArticle)content;
                    ArticleHelper.validateStyle(section, styleableArticle);
                    if (rubric != null && CommonUtils.hasText(rubric.getArticleStyleOverride())) {
                        styleableArticle.setStyles(StyleSet.compose(styleableArticle.getStyles(), rubric.getArticleStyleOverride()));
                    }

                    // Wrapping happens for every article in a ranked section, or for any article
                    // whose resolved style is top voted, even in an ordinary section.
                    if (isRankedSection(section)
                            || ArticleHelper.getStyle(styleableArticle, ntvHandsetApplication.getResources()).getTeaserLayout() == TeaserLayoutType.ARTICLE_TOP_VOTED) {
                        listItem = new RankedArticleTeaser(rank++, styleableArticle);
                    }
                }

                // The wrapper, not the original article, is what goes into the list and the map,
                // so getParent must be asked with the wrapper.
                flatItemList.add(listItem);
                itemSectionDictionary.put(listItem, section);
                // The id is recorded from the original article after it is added, so the first
                // occurrence always stays and later ones are the ones dropped.
                if (content instanceof Article) {
                    this.articleIds.add(((Article)content).getId());
                }
            }
        }
    }

    /**
     * A section counts as ranked when its type is POPULAR_NEWS or its own style name resolves to
     * the top-voted teaser layout.
     */
    private boolean isRankedSection(final Section section) {
        return section.getType() == Section.Type.POPULAR_NEWS || StyleSet.getInstance(ntvHandsetApplication.getResources()).getStyle(section.getStyleName()).getTeaserLayout() == TeaserLayoutType.ARTICLE_TOP_VOTED;
    }

    /**
     * Queues text articles for offline download until a reading-time budget in seconds is used up;
     * does nothing without a download-to-go mode.
     */
    public void downloadTextByReadingTime(final long maxTotalSeconds) {
        if (downloadToGoMode != null) {
            final DownloadToGoManager d2gMgr = downloadToGoMode.downloadToGoManager;
            final List<Article> downloadCandidates = new ArrayList<Article>();
            // The budget is checked before each article is taken, so the last one can overshoot.
            // Example: budget 300 with articles of 200, 200 and 100 seconds takes the first two
            // (left 100, then -100) and stops, 400 seconds in total.
            long leftSeconds = maxTotalSeconds;
            for (final ContentItem item : flatItemList) {
                if (leftSeconds > 0 && item instanceof TextArticle) {
                    final TextArticle textArticle = (TextArticle)item;
                    final long seconds = textArticle.getReadingTime();
                    final String linkUrl = textArticle.getLinkUrl();
                    // Articles with no reading time or already saved under their link URL neither
                    // use budget nor get queued.
                    if (seconds > 0 && !d2gMgr.isArticleSaved(linkUrl)) {
                        downloadCandidates.add(textArticle);
                        leftSeconds -= seconds;
                    }
                }
            }

            // Downloads start only after the whole scan, in list order.
            for (final Article a : downloadCandidates) {
                downloadToGoMode.download(a);
            }
        }
    }

    /**
     * Drops the cached state of the banner and AppNext views; rows are not notified here.
     */
    public void invalidateAds() {
        bannerAdViewType.invalidate();
        appNextItemView.invalidate();
    }

    /**
     * Looks the key up in the index built by the last non-empty setSections.
     */
    public IndexedValue findIndexedSectionItem(final ContentKey contentKey) {
        return SectionItemIndex.find(idItemMap, contentKey);
    }

    /**
     * Maps a row to a view-type number in three stages: synthetic rows by their section kind,
     * chart and external ticker content by type, and everything else through
     * getArticleItemViewType.
     */
    @Override
    public int getItemViewType(final int position) {
        final ContentItem item = flatItemList.get(position);
        final Section section = getParent(item);

        int retVal;
        if (item instanceof SectionHeaderItem) {
            // A section with a header object gets the header view; a header row without one is
            // drawn as a plain title.
            retVal = section != null && section.getHeader() != null ? indexOf(sectionHeaderViewType) : indexOf(sectionTitleViewType);
        }
        else if (item instanceof SectionSpecialContentItem) {
            // Checked in this order; a section matching none of these still gets a row, drawn by
            // the empty view.
            if (SectionHelper.isStockTicker(section)) {
                retVal = indexOf(momoStockTickerViewType);
            }
            else if (SectionHelper.isWeatherTicker(section)) {
                retVal = indexOf(weatherTickerViewType);
            }
            else if (SectionHelper.isNewsTicker(section)) {
                retVal = indexOf(newsTickerItemView);
            }
            else if (SectionHelper.isStoryFlash(section)) {
                retVal = indexOf(storyFlashItemView);
            }
            else if (SectionHelper.isVideoTicker(section)) {
                retVal = indexOf(videoTickerItemView);
            }
            else if (SectionHelper.isTeaserSlider(section)) {
                retVal = indexOf(teaserSliderItemView);
            }
            else if (SectionHelper.isFollowUs(section)) {
                retVal = indexOf(followUsItemView);
            }
            else if (SectionHelper.isLinkButton(section)) {
                retVal = indexOf(linkButtonItemView);
            }
            else if (SectionHelper.isAppNext(section)) {
	            retVal = indexOf(appNextItemView);
			}
            else {
                retVal = indexOf(emptyViewType); // unexpected/unknown section type
            }
        }
        else if (item instanceof ChartData) {
            retVal = indexOf(barChartItemView);
        }
        else if (item instanceof ExternalContent) {
            final ExternalContent externalContent = (ExternalContent) item;
            if (externalContent.getContent() instanceof MatchBasedSportsTicker) {
                // Match-based tickers split on sport: tennis gets the sports ticker view, every
                // other sport the sport ticker view.
                retVal = ((MatchBasedSportsTicker) externalContent.getContent()).getSport() == Sports.TENNIS ? indexOf(tennisTickerItemView) : indexOf(sportTickerItemView);
            }
            else if (externalContent.getContent() instanceof MotorSportsTicker) {
                retVal = indexOf(motorSportsTickerItemView);
            }
            else {
                retVal = indexOf(emptyViewType);
            }
        }
        else {
            // Articles, teasers, ads and the remaining item kinds are routed by section and style.
            retVal = getArticleItemViewType(section, item);
        }

        return retVal;
    }

    /**
     * Section kind wins first, then the resolved style, then the article's content type. Order
     * matters: for example a momo-layout article in slow-network mode is drawn with the basic
     * view, because the slow-network check comes earlier.
     */
    private int getArticleItemViewType(final Section section, ContentItem item) {
        int retVal;
        // Every row of a popular-news or regional-news section uses one view regardless of its own
        // style.
        if (SectionHelper.isPopularNews(section)) {
            retVal = indexOf(popularNewsArticleItemView);
        }
        else if (SectionHelper.isRegionalNews(section)) {
            retVal = indexOf(minimalArticleViewType);
        }
        else if (item instanceof StyleableArticle) {
            final StyleableArticle styleableArticle = (StyleableArticle)item;
            // The forced teaser style is passed to coalesce ahead of the article's resolved style.
            final Style style = (Style)CommonUtils.coalesce(forcedTeaserStyle, ArticleHelper.getStyle(styleableArticle, ntvHandsetApplication.getResources()));
            if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_TOP_VOTED) {
                retVal = indexOf(topVotedNewsArticleItemView);
            }
            else if (ntvHandsetApplication.isSlowNetworkMode()) {
                retVal = style.getTeaserLayout().getBaseLayout() == TeaserLayoutType.ARTICLE_BREAKING_NEWS ? indexOf(breakingNewsArticleViewType) : indexOf(basicArticleViewType);
            }
            else if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO) {
                retVal = indexOf(momoArticleViewType);
            }
            else if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO_TODAY) {
                retVal = indexOf(momoArticleTodayViewType);
            }
            else if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO_LIVETICKER) {
                retVal = indexOf(momoLiveTickerArticleViewType);
            }
            else if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_MINIMAL) {
                retVal = indexOf(minimalArticleViewType);
            }
            else if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_BASIC) {
                retVal = indexOf(basicArticleViewType);
            }
            else if (styleableArticle instanceof Article) {
                final Article article = (Article)styleableArticle;
                // In top-news sections a large base layout gives the large view for any content
                // type, ahead of the per-type switch.
                if (SectionHelper.isTopNews(section) && style.getTeaserLayout().getBaseLayout() == TeaserLayoutType.TEASER_LARGE) {
                    retVal = indexOf(largeArticleViewType);
                }
                else {
                    switch (article.getContentType()) {
                    case TEXT:
                        // Text articles in live-ticker sections use the momo live-ticker view
                        // while momo state is active, and the plain one otherwise.
                        if (SectionHelper.isLiveticker(section)) {
                            retVal = indexOf(ntvHandsetApplication.getMomoState().isActive() ? momoLiveTickerArticleViewType : liveTickerArticleViewType);
                        }
                        else {
                            switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                retVal = indexOf(largeArticleViewType);
                                break;
                            case ARTICLE_BEST:
                                retVal = indexOf(bestArticleViewType);
                                break;
                            case ARTICLE_BREAKING_NEWS:
                                retVal = indexOf(breakingNewsArticleViewType);
                                break;
                            case TEASER_TODAY_SMALL:
                                retVal = indexOf(smallArticleTodayViewType);
                                break;
                            default:
                                retVal = indexOf(smallArticleViewType);
                            }
                        }
                        break;
                    case IMAGE:
                    case IMAGE_360:
                        // In my-interests sections every media type falls back to the small view
                        // regardless of style.
                        if (SectionHelper.isMyInterests(section)) {
                            retVal = indexOf(smallArticleViewType);
                        }
                        else {
                            switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                retVal = indexOf(largeArticleViewType);
                                break;
                            case ARTICLE_BEST:
                                retVal = indexOf(bestArticleViewType);
                                break;
                            default:
                                retVal = indexOf(smallArticleViewType);
                            }
                        }
                        break;
                    case IMAGE_GALLERY:
                        if (SectionHelper.isMyInterests(section)) {
                            retVal = indexOf(smallArticleViewType);
                        }
                        else {
                            switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                retVal = indexOf(imageGalleryViewType);
                                break;
                            case ARTICLE_BEST:
                                retVal = indexOf(bestArticleViewType);
                                break;
                            default:
                                retVal = indexOf(smallArticleViewType);
                            }
                        }
                        break;
                    case AUDIO:
                    case STREAM_AUDIO:
                        if (SectionHelper.isMyInterests(section)) {
                            retVal = indexOf(smallArticleViewType);
                        }
                        else {
                            switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                // Only streaming media marked live gets the live stream view;
                                // other large audio gets the wide audio view.
                                if (styleableArticle instanceof StreamingMediaArticle && ((StreamingMediaArticle) styleableArticle).isLive()) {
                                    retVal = indexOf(liveStreamViewType);
                                }
                                else {
                                    retVal = indexOf(audioViewTypeWide);
                                }
                                break;
                            case ARTICLE_BEST:
                                retVal = indexOf(bestArticleViewType);
                                break;
                            default:
                                retVal = indexOf(smallArticleViewType);
                            }
                        }
                        break;
                    case VIDEO:
                    case STREAM_VIDEO:
                    case VIDEO_360:
                    case VIDEO_EXTERNAL:
                        if (SectionHelper.isMyInterests(section)) {
                            retVal = indexOf(smallArticleViewType);
                        }
                        else {
                            switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                // Live video with a large base layout uses the live stream view,
                                // other large videos the video view.
                                if (styleableArticle instanceof VideoLiveArticle) {
                                    retVal = indexOf(liveStreamViewType);
                                }
                                else {
                                    retVal = indexOf(videoViewType);
                                }
                                break;
                            case ARTICLE_BEST:
                                retVal = indexOf(bestArticleViewType);
                                break;
                            default:
                                retVal = indexOf(smallArticleViewType);
                            }
                        }
                        break;
                    case SPECIAL_VIDEO:
                        // Special videos ignore the style and choose only by layout type.
                        if (article.getLayoutType() == LayoutTypeEnum.COMMERZBANK) {
                            retVal = indexOf(commerzbankVideoViewType);
                        }
                        else {
                            retVal = indexOf(videoViewType);
                        }
                        break;
                    case AUTHOR:
                        retVal = indexOf(authorViewType);
                        break;
                    default:
                        retVal = indexOf(emptyViewType);
                    }
                }
            }
            else if (styleableArticle instanceof Teaser) {
                final Teaser teaser = (Teaser)styleableArticle;
                switch (teaser.getLayout()) {
                case TEASER:
                    retVal = style.getTeaserLayout().getBaseLayout() == TeaserLayoutType.TEASER_LARGE ? indexOf(articleAlikeWideTeaserItemView) : indexOf(articleAlikeTeaserItemView);
                    break;
                case TEXT:
                    retVal = indexOf(textTeaserItemView);
                    break;
                default:
                    retVal = indexOf(imageTeaserItemView);
                }
            }
            else{
                retVal = indexOf(emptyViewType);
            }
        }
        else {
            // Non-styleable rows in an AppNext section get the empty view when ad-free or when
            // AppNext is disabled in the app config.
            if (SectionHelper.isAppNext(section)) {
                retVal = indexOf(ntvHandsetApplication.getBilling().isAdFree() || !ntvHandsetApplication.getApplicationConfig().isAppNextEnabled() ? emptyViewType : appNextItemView);
            }
            else 	if (item instanceof Advertisement) {
                // In ad-free mode ads keep their row but get the empty view; otherwise native ads
                // and banners have separate views.
                retVal = ntvHandsetApplication.getBilling().isAdFree() ? indexOf(emptyViewType) : indexOf(((Advertisement)item).isNativeAd() ? nativeAdViewType : bannerAdViewType);
            }
            else if (item instanceof TeaserSliderSection) {
                retVal = indexOf(teaserSliderItemView);
            }
            else if (item instanceof BreakingNewsReminder) {
                retVal = indexOf(breakingNewsPushReminderItemView);
            }
            else if (item instanceof CorruptedD2GHintItem) {
                retVal = indexOf(d2GCorruptedFilesHintItemView);
            }
            else  if (item instanceof EmptyItem) {
                retVal = indexOf(emptyViewType);
            }
            else {
                retVal = indexOf(emptyViewType);
            }
        }
        return retVal;
    }

    /**
     * Number of entries in viewTypes, counting the duplicate slot.
     */
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // A number past the array end gets an empty-view holder rather than an index error.
        return viewType < viewTypes.length ? viewTypes[viewType].createViewHolder(this, parent) : emptyViewType.createViewHolder(this, parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final Section section = getSectionAtPosition(position);
        // Rows whose section has a content count of 0 are kept in the list but hidden; a row with
        // no known section also counts as 0 and is hidden.
        holder.itemView.setVisibility(getContentCount(section) == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getItemId(final int position) {
        // Returns the item's pseudo id; with stable ids turned off RecyclerView does not rely on
        // it for identity.
        return flatItemList.get(position).getPseudoId();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Replaces all rows, restarting duplicate tracking and the row-to-section map, and passes each
     * section's ranked state so ranked sections keep repeated articles.
     */
    public void setSections(final List<Section> sections) {
        // When hasItems reports no sections, only the row list is replaced with an empty one;
        // articleIds, the section map and idItemMap keep their old contents.
        if (CommonUtils.hasItems(sections)) {
            flatItemList = new ArrayList<ContentItem>();
            // Cleared before flattening so duplicates are judged only against articles of this new
            // set.
            this.articleIds.clear();
            itemSectionDictionary = new HashMap<ContentItem, Section>();

            for (final Section section : sections) {
                if (hasContent(section)) {
                    final int previousFlatSize = flatItemList.size();
                    addFlatSectionContent(section, flatItemList, itemSectionDictionary, isRankedSection(section));

                    if (flatItemList.size() > previousFlatSize && showTitle(section)) {
                        final SectionHeaderItem header = new SectionHeaderItem(section);
                        flatItemList.add(previousFlatSize, header);
                        itemSectionDictionary.put(header, section);
                    }
                }
            }
            // The lookup index is built from the finished list, after all header rows are
            // inserted, so its positions match RecyclerView positions.
            idItemMap = SectionItemIndex.create(flatItemList);
        }
        else {
            flatItemList = new ArrayList<ContentItem>();
        }

        // Full refresh in both branches, since the old rows are replaced wholesale.
        notifyDataSetChanged();
    }

    /**
     * Does not notify; styles are composed into sections and articles only while flattening, so
     * existing rows pick it up in getArticleItemViewType on their next bind and in stored styles
     * only after the next setSections or addSections.
     */
    public void setForcedTeaserStyle(final Style forcedTeaserStyle) {
        this.forcedTeaserStyle = forcedTeaserStyle;
    }

    /**
     * Scans every row and notifies each one whose parent section is a weather ticker; the position
     * counter advances for every row, matched or not.
     */
    private void onWeatherChanged() {
        int pos = 0;
        for (final ContentItem item : flatItemList) {
            if (SectionHelper.isWeatherTicker(getParent(item))) {
                notifyItemChanged(pos);
            }
            ++pos;
        }
    }

    /**
     * Header and special rows are unwrapped to their section, so the views binding them receive a
     * Section; other rows, including ranked wrappers, are returned unchanged.
     */
    @Override
    public ContentItem getItem(final int position) {
        final ContentItem item = flatItemList.get(position);
        if (item instanceof SectionHeaderItem) {
            return ((SectionHeaderItem)item).section;
        }

        if (item instanceof SectionSpecialContentItem) {
            return ((SectionSpecialContentItem)item).section;
        }

        return item;
    }

    public boolean isSectionHeader(final int position) {
        return flatItemList.get(position) instanceof SectionHeaderItem;
    }

    public boolean isAdvertisment(final int position) {
        final ContentItem item = flatItemList.get(position);
        return isAdvertisment(item);
    }

    /**
     * True for styleable articles flagged as ads, Advertisement items, sections flagged as ads,
     * and special rows whose section is flagged as an ad.
     */
    public boolean isAdvertisment(final ContentItem item) {
        return item instanceof StyleableArticle && ((StyleableArticle)item).isAdvertisement() || item instanceof Advertisement || (item instanceof Section && ((Section)item).isAdvertisement()) || (item instanceof SectionSpecialContentItem && ((SectionSpecialContentItem)item).section.isAdvertisement());
    }

    /**
     * Synthetic rows answer directly; other rows are looked up in the map, which gives null for a
     * row not flattened through this adapter.
     */
    private Section getParent(final ContentItem item) {
        if (item instanceof SectionHeaderItem) {
            return ((SectionHeaderItem)item).section;
        }
        if (item instanceof SectionSpecialContentItem) {
            return ((SectionSpecialContentItem)item).section;
        }
        return itemSectionDictionary.get(item);
    }

    /**
     * Counts what a section would show, used both to decide whether to flatten it and whether its
     * rows are visible. Special sections count as 0 or 1, while plain sections return the raw size
     * of their contents before ad and duplicate filtering.
     */
    private int getContentCount(final Section section) {
        if (section == null) {
            return 0;
        }

        // These sections count as one row when they have data and as 0 when empty, which hides or
        // skips them.
        if (SectionHelper.isNewsTicker(section) || SectionHelper.isTeaserSlider(section) || SectionHelper.isVideoTicker(section) || SectionHelper.isStoryFlash(section)) {
            return section.isEmpty() ? 0 : 1;
        }

        // Stock, follow-us, link-button and weather sections always count as one row, regardless
        // of their contents.
        if (SectionHelper.isStockTicker(section)) {
            return 1;
        }

        if (SectionHelper.isFollowUs(section)) {
            return 1;
        }
        if (SectionHelper.isLinkButton(section)) {
            return 1;
        }
        if (SectionHelper.isWeatherTicker(section)) {
            return 1;
        }

        // AppNext counts as 0 in ad-free mode, so it is neither flattened nor shown.
        if (SectionHelper.isAppNext(section)) {
            return ntvHandsetApplication.getBilling().isAdFree() ? 0 : 1;
        }
        return section.getContents().size();
    }

    private int getTitleCount(final Section section) {
        return showTitle(section) ? 1 : 0;
    }

    /**
     * Rows a section would occupy by its own counts, with a title row counted in when showTitle
     * holds; this can differ from what flattening really added.
     */
    public int getItemCount(final Section s) {
        return getContentCount(s) + getTitleCount(s);
    }

    @Override
    public int getItemCount() {
        return flatItemList.size();
    }

    private Section getSectionAtPosition(final int position) {
        final ContentItem item = flatItemList.get(position);
        return getParent(item);
    }

    /**
     * A section whose content count is 0 is never flattened, so it gets neither rows nor a title.
     */
    private boolean hasContent(final Section s) {
        final int contentCount = getContentCount(s);
        return contentCount != 0;
    }

    /**
     * A title row is shown only for sections marked title-visible. A header object always shows;
     * otherwise live tickers never do, stock tickers don't while momo state is active, and the
     * rest need non-empty title text.
     */
    private boolean showTitle(final Section section) {
        if (section == null || section.isTitleVisible()) {
            if (section != null && section.getHeader() != null) {
                return true;
            }
            if (SectionHelper.isLiveticker(section)) {
                return false;
            }
            if (SectionHelper.isStockTicker(section) && ntvHandsetApplication.getMomoState().isActive()) {
                return false;
            }

            return section != null && CommonUtils.hasText(section.getTitle());
        }
        return false;
    }

    /**
     * Linear scan for the first row whose parent is this exact section object, compared by
     * reference.
     */
    public int getSectionStartPosition(final Section currentSection) {
        for (int position = 0; position < flatItemList.size(); ++position) {
            final Section section = getSectionAtPosition(position);
            if (section == currentSection) {
                return position;
            }
        }

        // 0 is also returned when the section is not found, which looks the same as a match at the
        // first row; callers needing certainty must recheck the row.
        return 0;
    }

    /**
     * Sums reading time of text articles not yet saved offline, with the same filter as
     * downloadTextByReadingTime but no budget; 0 without a download-to-go mode.
     */
    public long getTotalReadingTime() {
        long result = 0;

        if (downloadToGoMode != null) {
            final DownloadToGoManager d2gMgr = DownloadToGoManager.getInstance(ntvHandsetApplication);
            for (final ContentItem item : flatItemList) {
                if (item instanceof TextArticle) {
                    final TextArticle textArticle = (TextArticle) item;
                    final long seconds = textArticle.getReadingTime();
                    final String linkUrl = textArticle.getLinkUrl();
                    if (seconds > 0 && !d2gMgr.isArticleSaved(linkUrl)) {
                        result += seconds;
                    }
                }
            }
        }

        return result;
    }

    private void onAppNextChanged(AppNextSection section) {
        int pos = getSectionStartPosition(section);
        // Rechecks the row because getSectionStartPosition returns 0 when the section is absent;
        // the section is passed as payload for a partial rebind.
        if (pos < flatItemList.size() && getSectionAtPosition(pos) == section) {
            notifyItemChanged(pos, section);
        }
    }

    private void onBannerLoaded(Advertisement ad) {
        // Uses equals on the list, so -1 (no notify) when the ad is not among the current rows.
        int pos = flatItemList.indexOf(ad);
        if (pos >= 0) {
            notifyItemChanged(pos, ad);
        }
    }

    /**
     * Linear search by reference; a view missing from viewTypes throws, so every view returned by
     * the routing methods must be listed there.
     */
    private int indexOf(AdapterItemView viewType) {
        for (int i = 0; i < viewTypes.length; ++i) {
            if (viewType == viewTypes[i]) {
                return i;
            }
        }

        throw new IllegalArgumentException("'" + viewType + "' is not a known view type");
    }
}

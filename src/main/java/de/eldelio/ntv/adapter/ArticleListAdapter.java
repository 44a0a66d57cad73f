/*
 * Backs a list view of mixed section items (articles, teasers, ads, sliders, video banners,
 * reminders and hint entries), choosing one reusable item view per entry. The constructor builds
 * one AdapterItemView per visual variant and registers them in a fixed array, whose positions
 * serve as the integers the list uses for view types. For each position, getItemViewType works out
 * the article's style string from section and article data, writes it back onto the article,
 * resolves it to a teaser layout and maps layout plus content type to an array index. getView then
 * reuses or creates a view through that item view and binds the item to it. Rows are redrawn
 * through notifyDataSetChanged when banner ads or ticker fetch callbacks report back.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AdapterItemView;
import android.widget.BaseAdapter;

import de.eldelio.ntv.ad.EmsBannerAdItemView;
import de.eldelio.ntv.ad.NativeAdItemView;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ArticleTeaser;
import de.eldelio.ntv.data.StyleableArticle;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.ads.VideoBanner;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.EmptyItem;
import de.eldelio.ntv.data.content.LayoutTypeEnum;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TeaserSliderSection;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.downloadtogo.CorruptedD2GHintItem;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.refresh.AutoRefresherPool;
import de.eldelio.ntv.screenadapter.AbstractTableScreenAdapter;
import de.eldelio.ntv.screenadapter.BannerAdController;
import de.eldelio.ntv.screenadapter.SportTickerScreenAdapter;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.styles.TeaserLayoutType;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.promoter.breakingnews.BreakingNewsPushReminderItemView;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;
import de.syvovio.util.ArticleHelper;
import de.syvovio.util.SectionHelper;

import java.util.List;

/**
 * Liste von Artikeln, Content-Sections, etc.
 */
@Deprecated
public class ArticleListAdapter extends BaseAdapter {
    /**
     * Section, dessen Artikel in der ArticleListAdapter gelistet werden
     */
    private SectionProvider sectionProvider;
    /**
     * Liefert die anzuzeigenden Sectionen/Elementen
     */
    private SectionItemProvider articleProvider;
    /**
     * Standard-artikel view
     */
    private final BasicArticleItemView basicArticleViewType;
    /**
     * Kleine Artikel view
     */
    private final ArticleItemView smallArticleViewType;
    /**
     * Artikel view im MoMo style
     */
    private final ArticleItemView momoArticleViewType;
    /**
     * Heute Artikel view, im MoMo style
     */
    private final ArticleItemView momoArticleTodayViewType;
    /**
     * Kleine Artikel view, im today style
     */
    private final ArticleItemView smallArticleTodayViewType;
    /**
     * Großer Artikel view
     */
    private final ArticleItemView largeArticleViewType;
    /**
     * Bester Artikel view
     */
    private final ArticleItemView bestArticleViewType;
    /**
     * Eilmeldungsartikel view
     */
    private final ArticleItemView breakingNewsArticleViewType;

    /**
     * Item view for BreakingNewsReminder entries; it is built from the context alone and has no
     * layout resource or DownloadToGoMode argument.
     */
    private final BreakingNewsPushReminderItemView breakingNewsPushReminderItemView;
    /**
     * Artikel view im Liveticker style
     */
    private final ArticleItemView liveTickerArticleViewType;
    /**
     * View für Artikel mit Bildergalerry
     */
    private final ArticleItemView imageGalleryViewType;
    /**
     * View für Artikel mit Audiocontent, im wide style
     */
    private final ArticleItemView audioViewTypeWide;
    /**
     * View für Videoartikel
     */
    private final ArticleItemView videoViewType;
    /**
     * View für Artikel mit Video im Commerz bank style
     */
    private final ArticleItemView commerzbankVideoViewType;
    /**
     * View für Livestream
     */
    private final ArticleItemView liveStreamViewType;
    /**
     * View für Autoreninfo
     */
    private final AuthorItemView authorViewType;
    /**
     * View für "meistgelesene" Artikel
     */
    private final RankedArticleItemView popularNewsArticleItemView;
    /**
     * View für "lesertop" Artikel
     */
    private final RankedArticleItemView topVotedNewsArticleItemView;
    /**
     * View für Bannerwerbung
     */
    private final EmsBannerAdItemView bannerAdViewType;
    /**
     * View für native Werbung
     */
    private final NativeAdItemView nativeAdViewType;
    /**
     * View für Bildteaser
     */
    private final ImageTeaserItemView imageTeaserItemView;
    /**
     * View für Text Teaser
     */
    private final TextTeaserItemView textTeaserItemView;
    /**
     * View für artikelähnliche Teaser
     */
    private final ArticleAlikeTeaserItemView articleAlikeTeaserItemView;
    /**
     * View für artikelähnliche Teaser, im wide style
     */
    private final ArticleAlikeTeaserItemView articleAlikeWideTeaserItemView;
    /**
     * View für Teaser Slider
     */
    private final TeaserSliderItemView teaserSliderItemView;
    /**
     * View für Video Banner
     */
    private final VideoBannerItemView videoBannerItemView;
    /**
     * Leere elemente view, als fallback
     */
    private final EmptyItemView emptyViewType;

    /**
     * View type für CorruptedFilesHint
     */
    private final D2GCorruptedFilesHintItemView d2GCorruptedFilesHintItemView;

    /**
     * Alle View-Typen; der Index im Array ist der Item-View-Typ
     */
    private final AdapterItemView[] viewTypes;

    //TODO methoden beschreibung nachziehen
    public ArticleListAdapter(final Context context, final Rubric rubric, final SectionItemProvider articleProvider,
    		DownloadToGoMode downloadToGoMode, SectionProvider sectionProvider, AutoRefresherPool autoRefreshMgr, 
        final AbstractTableScreenAdapter.TableRowSelectionListener<SportTickerScreenAdapter.SportsDataWrapper> listener,
        final OnSubItemClickListener onSubItemClickListener) {
    	// The section provider may be null; every section lookup below checks for that. The item
    	// provider is dereferenced directly in getArticles.
    	this.sectionProvider = sectionProvider;
        this.articleProvider = articleProvider;

        // Each article variant is a separate instance, because getItemViewType tells variants
        // apart by object identity via indexOf, not by class.
        basicArticleViewType = new BasicArticleItemView<Article>(context, R.layout.list_item_channel_article_basic, downloadToGoMode);
        smallArticleViewType = new ArticleItemView<Article>(context, R.layout.list_item_channel_article_small, downloadToGoMode, false, false);
        momoArticleViewType = new ArticleItemView<Article>(context, R.layout.list_item_momo_article, downloadToGoMode, false, true);
        momoArticleTodayViewType = new ArticleItemView<Article>(context, R.layout.list_item_momo_article_today, downloadToGoMode, false, false);
        smallArticleTodayViewType = new ArticleItemView<Article>(context, R.layout.list_item_channel_today_small, downloadToGoMode, false, false);
        largeArticleViewType = new ArticleItemView<Article>(context, R.layout.list_item_top_channel_wide, downloadToGoMode, false, true);
        // Same layout resource as the large variant; the two differ only in the fourth constructor
        // argument, so each still gets its own view type index.
        bestArticleViewType = new ArticleItemView<Article>(context, R.layout.list_item_top_channel_wide, downloadToGoMode, true, true);
        breakingNewsArticleViewType = new ArticleItemView<Article>(context, R.layout.list_item_breaking_news, downloadToGoMode, false, true);
        breakingNewsPushReminderItemView = new BreakingNewsPushReminderItemView(context);
        liveTickerArticleViewType = new ArticleItemView<Article>(context, R.layout.list_item_channel_liveticker, downloadToGoMode, false, false);
        imageGalleryViewType = new ArticleItemView<Article>(context, R.layout.list_item_channel_images, downloadToGoMode, false, true);
        audioViewTypeWide = new ArticleItemView<Article>(context, R.layout.list_item_channel_audio_wide, downloadToGoMode, false, true);
        videoViewType = new ArticleItemView<Article>(context, R.layout.list_item_channel_videos, downloadToGoMode, false, true);
        commerzbankVideoViewType = new ArticleItemView<Article>(context, R.layout.list_item_channel_videos_commerzbank, downloadToGoMode, false, true);
        liveStreamViewType = new ArticleItemView<Article>(context, R.layout.list_item_livestream, downloadToGoMode, false, true);
        authorViewType = new AuthorItemView(context);
        // Both ranked views receive the same item provider the adapter lists from.
        popularNewsArticleItemView = new RankedArticleItemView(context, R.layout.list_item_channel_popular_news, articleProvider);
        topVotedNewsArticleItemView = new RankedArticleItemView(context, R.layout.list_item_channel_top_voted, articleProvider);
        // The ad context URL is derived from the rubric name, and null is passed when no rubric is
        // given. Each ad view callback triggers notifyDataSetChanged so the list re-measures and
        // rebinds its rows.
        bannerAdViewType = new EmsBannerAdItemView((rubric != null) ? BannerAdController.getContentUrlForAdContext(rubric.getName()) : null,
            adView -> {
                notifyDataSetChanged();
        });
        nativeAdViewType = new NativeAdItemView();
        imageTeaserItemView = new ImageTeaserItemView(context);
        textTeaserItemView = new TextTeaserItemView(context);
        articleAlikeTeaserItemView = new ArticleAlikeTeaserItemView(context, false);
        articleAlikeWideTeaserItemView = new ArticleAlikeTeaserItemView(context, true);
        teaserSliderItemView = new TeaserSliderItemView(context, onSubItemClickListener);
        videoBannerItemView = new VideoBannerItemView(context);
        emptyViewType = new EmptyItemView(context);
        d2GCorruptedFilesHintItemView = new D2GCorruptedFilesHintItemView(context, onSubItemClickListener);

        // An auto refresher is added to the pool only when a pool is given, otherwise null is
        // passed. Every fetch result triggers notifyDataSetChanged.
        new SportTickerItemView(context, listener,
            autoRefreshMgr != null ? autoRefreshMgr.addAutoRefresher(new TickerRefresher(context)) : null,
            fetchResult -> {
                notifyDataSetChanged();
        });
        new MotorSportsTickerItemView(context);
        new BoxingStartPageTickerItemView(context);

        // The order here defines the view type numbers: basic is 0, small is 1 and so on up to the
        // corrupted-files hint at 27, giving 28 types. Reordering changes the numbers the list
        // uses for recycling. Any view returned by indexOf must appear here, or getItemViewType
        // yields -1.
        viewTypes = new AdapterItemView[] {
            basicArticleViewType,
            smallArticleViewType,
            smallArticleTodayViewType,
            largeArticleViewType,
            bestArticleViewType,
            momoArticleViewType,
            momoArticleTodayViewType,
            liveTickerArticleViewType,
            imageGalleryViewType,
            audioViewTypeWide,
            videoViewType,
            commerzbankVideoViewType,
            liveStreamViewType,
            authorViewType,
            bannerAdViewType,
            nativeAdViewType,
            breakingNewsArticleViewType,
            breakingNewsPushReminderItemView,
            popularNewsArticleItemView,
            topVotedNewsArticleItemView,
            imageTeaserItemView,
            textTeaserItemView,
            articleAlikeTeaserItemView,
            articleAlikeWideTeaserItemView,
            teaserSliderItemView,
            videoBannerItemView,
            emptyViewType,
            d2GCorruptedFilesHintItemView
        };
    }

    /**
     * @return Liefert true, beim popular news Section type
     */
    private boolean isPopularNews() {
    	// Checks provider and section for null before handing the section to SectionHelper, so a
    	// missing section simply counts as not popular news.
    	return sectionProvider != null && sectionProvider.getSection() != null && SectionHelper.isPopularNews(sectionProvider.getSection());
    }

    /**
     * @return Liefert true, beim my interests Section type
     */
    private boolean isMyInterests() {
    	// Same null guarding as isPopularNews; used to force the small article view for every
    	// content type except special video and author.
    	return sectionProvider != null && sectionProvider.getSection() != null && SectionHelper.isMyInterests(sectionProvider.getSection());
    }

    /**
     * @return the number of section items in this list
     */
    @Override
    public int getCount() {
        // A null item list counts as zero rows. The provider is asked twice, once for the null
        // check and once for the size.
        return getArticles() != null ? getArticles().size() : 0;
    }

    /**
     * @return Liste seiten elemente
     */
    private List<? extends SectionItem> getArticles() {
        // Every list access in the adapter goes through here, so the provider's current list is
        // read on each call rather than cached.
        return articleProvider.getSectionItems();
    }

    /**
     * @return section element pos
     */
    @Override
    public SectionItem getItem(final int position) {
        // Positions at or beyond the current size return null instead of throwing. getItemViewType
        // and getView rely on this when the list shrinks between calls.
        return (getArticles() != null && getArticles().size() > position) ? getArticles().get(position) : null;
    }

    /**
     * @return liefert die id den content
     */
    @Override
    public long getItemId(final int position) {
        // Only Article items have an id. Long.decode accepts decimal, hex with 0x or # and octal
        // with a leading 0, so "0x1F" gives 31 and "017" gives 15. Any id it cannot parse,
        // including null, falls to -1, as do all non-article items.
        final SectionItem section = getArticles().get(position);

        if (section instanceof Article) {
            Article article = (Article) section;
            try {
                return Long.decode(article.getId());
            } catch (final Exception e) {
                return -1;
            }
        }

        return -1;
    }

	@Override
	public int getViewTypeCount() {
		// Constant 28, the array length. The list framework expects this value not to change while
		// the adapter is in use.
		return viewTypes.length;
	}

	/**
     * Liefert die view für das übergeben element, content type.
     */
    @Override
    public int getItemViewType(final int position) {
        // The item may be null when the position is past the end. It then matches none of the
        // instanceof checks and ends at -1, unless the popular-news check applies first.
        SectionItem item = getItem(position);

        // In a popular-news section every row uses the ranked popular view, whatever the item's
        // type or style.
        if (isPopularNews()) {
            return indexOf(popularNewsArticleItemView);
        }

        if (item instanceof ArticleTeaser) {

            // From here on the teaser's style string is derived and stored on the article itself,
            // so later calls see the already merged value.
            StyleableArticle article = (StyleableArticle) item;
            String sectionStyle = sectionProvider != null && sectionProvider.getSection() != null ? sectionProvider.getSection().getStyle() : null;
            String artikelStyle = article.getStyles();
            
            //-- im Video-Ticker sind alle Artikel Gross
            if (isVideoTicker()) {
                // In a video ticker the section style is prefixed with artikelGross. For example,
                // a section style of null becomes just artikelGross, forcing the large layout on
                // every article.
                sectionStyle = StyleSet.compose("artikelGross", sectionStyle);
            }
            // styles können auch an den Sectionen hängen.
            if (StandardUtil.hasContent(sectionStyle) && (artikelStyle == null || !artikelStyle.contains(sectionStyle))) {
                //-- Zusammenbauen und merken
                artikelStyle = StyleSet.compose(sectionStyle, article.getStyles());
                // The contains check keeps repeated calls from prepending the section style again.
                // For example, a section style artikelMoMo and an article style null give
                // artikelMoMo once, and a second pass finds it already present and skips.
                article.setStyles(artikelStyle);
            }

            // styles an den artikeln getrimmt auf die MoMo-Ansicht
            if (StandardUtil.hasContent(sectionStyle) && sectionStyle.contains("artikelMoMo")) {
                // Only one of the three daily-summary markers is appended, checked in the order
                // day, sports, stock. Each is skipped if the article style already contains it, so
                // recomposition happens once.
                if (article.getCustomAttributes().isTodayArticle() && (artikelStyle == null || !artikelStyle.contains("artikelDerTagMoMo"))) {
                    artikelStyle = StyleSet.compose(article.getStyles(), "artikelDerTagMoMo");
                    article.setStyles(artikelStyle);
                } else if (article.getCustomAttributes().isSportsTodayArticle() && (artikelStyle == null || !artikelStyle.contains("artikelDerSportTagMoMo"))) {
                    artikelStyle = StyleSet.compose(article.getStyles(), "artikelDerSportTagMoMo");
                    article.setStyles(artikelStyle);
                } else if (article.getCustomAttributes().isStockTodayArticle() && (artikelStyle == null || !artikelStyle.contains("artikelDerBoerseTagMoMo"))) {
                    artikelStyle = StyleSet.compose(article.getStyles(), "artikelDerBoerseTagMoMo");
                    article.setStyles(artikelStyle);
                }
            }

            // Fills in a style only when the article still has none after the section merge, so
            // the style lookup below always receives a value chosen by the adapter or the article.
            validateArticleStyle(article);
            // The combined style string is resolved to a Style through the application's
            // resources; its teaser layout drives every branch below.
            final Style layoutStyle = StyleSet.getInstance(NtvApplication.getCurrentApplication().getResources()).getStyle(article.getStyles());

            // Top-voted is checked before slow-network mode, so it keeps its ranked view even on a
            // slow connection.
            if (layoutStyle.getTeaserLayout() == TeaserLayoutType.ARTICLE_TOP_VOTED) {
                return indexOf(topVotedNewsArticleItemView);
            }

            // In slow-network mode all remaining teasers collapse to two views: breaking news
            // keeps its own, everything else uses the basic article view.
            if (NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
                if (layoutStyle.getTeaserLayout().getBaseLayout() == TeaserLayoutType.ARTICLE_BREAKING_NEWS) {
                    return indexOf(breakingNewsArticleViewType);
                }
                return indexOf(basicArticleViewType);
            }

            // beim Momo-Layout nicht nach dem ContentType unterscheiden
            if (layoutStyle.getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO) {
                return indexOf(momoArticleViewType);
            }
            if (layoutStyle.getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO_TODAY) {
                return indexOf(momoArticleTodayViewType);
            }

            if( item instanceof Article ) {
                final Article a = (Article)item;
                // For most content types, my-interests sections force the small view; otherwise
                // the base teaser layout picks between a wide, best or small variant.
                switch (a.getContentType()) {
                    case AUDIO:
                        if (isMyInterests()) {
                            return indexOf(smallArticleViewType);
                        }
                        else {
                            switch (layoutStyle.getTeaserLayout().getBaseLayout()) {
                                case TEASER_LARGE:
                                    return indexOf(audioViewTypeWide);
                                case ARTICLE_BEST:
                                    return indexOf(bestArticleViewType);
                                default:
                                    return indexOf(smallArticleViewType);
                            }
                        }
                    case TEXT:
                        if (isMyInterests()) {
                            return indexOf(smallArticleViewType);
                        }
                        else {
                            switch (layoutStyle.getTeaserLayout().getBaseLayout()) {
                                case ARTICLE_BREAKING_NEWS:
                                    return indexOf(breakingNewsArticleViewType); 
                                case TEASER_LARGE:
                                    return indexOf(largeArticleViewType);
                                case ARTICLE_BEST:
                                    return indexOf(bestArticleViewType);
                                case TEASER_TODAY_SMALL:
                                    return indexOf(smallArticleTodayViewType);
                                case ARTICLE_LIVE_TICKER:
                                    return indexOf(liveTickerArticleViewType);
                                default:
                                    return indexOf(smallArticleViewType);
                            }
                        }
                    case VIDEO:
                    case VIDEO_EXTERNAL:
                    case VIDEO_360:
                        if (isMyInterests()) {
                            return indexOf(smallArticleViewType);
                        }
                        else {
                            switch (layoutStyle.getTeaserLayout().getBaseLayout()) {
                                case TEASER_LARGE:
                                    // Live video articles with a large layout use the livestream
                                    // view instead of the regular video view.
                                    if (item instanceof VideoLiveArticle) {
                                        return indexOf(liveStreamViewType);
                                    }
                                    return indexOf(videoViewType);
                                case ARTICLE_BEST:
                                    return indexOf(bestArticleViewType);
                                default:
                                    return indexOf(smallArticleViewType);
                            }
                        }
                    case SPECIAL_VIDEO:
                        // Spezialfall Commerzbank:
                        if (a.getLayout() == LayoutTypeEnum.COMMERZBANK) {
                            return indexOf(commerzbankVideoViewType);
                        }
                        return indexOf(videoViewType);

                    case IMAGE_GALLERY:
                        if (isMyInterests()) {
                            return indexOf(smallArticleViewType);
                        }
                        else {
                            switch (layoutStyle.getTeaserLayout().getBaseLayout()) {
                                case TEASER_LARGE:
                                    return indexOf(imageGalleryViewType);
                                case ARTICLE_BEST:
                                    return indexOf(bestArticleViewType);
                                default:
                                    return indexOf(smallArticleViewType);
                            }
                        }
                    case IMAGE:
                    case IMAGE_360:
                        if (isMyInterests()) {
                            return indexOf(smallArticleViewType);
                        }
                        else {
                            switch (layoutStyle.getTeaserLayout().getBaseLayout()) {
                                case TEASER_LARGE:
                                    return indexOf(largeArticleViewType);
                                case ARTICLE_BEST:
                                    return indexOf(bestArticleViewType);
                                default:
                                    return indexOf(smallArticleViewType);
                            }
                        }
                    case AUTHOR:
                        return indexOf(authorViewType);

                    // Content types without a matching case fall back to the empty item view
                    // rather than -1.
                    default:
                        return indexOf(emptyViewType);
                }
            }
            else if( item instanceof Teaser ) {
                final Teaser t = (Teaser)item;
                // Teasers are told apart by their own layout field. Plain TEASER entries then look
                // at the style's base layout to choose wide or normal, and any other layout
                // besides TEXT uses the image teaser.
                switch (t.getLayout()) {
                    case TEASER:
                        switch (layoutStyle.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                return indexOf(articleAlikeWideTeaserItemView);
                            default:
                                return indexOf(articleAlikeTeaserItemView);
                        }
                    case TEXT:
                        return indexOf(textTeaserItemView);
                    default:
                        return indexOf(imageTeaserItemView);
                }
            }
            // still here means: nothing a-like
            return -1;
        } else if (item instanceof Advertisement) {
            final Advertisement ad = (Advertisement) item;
            // One Advertisement type maps to two views through the native-ad flag.
            return indexOf(ad.isNativeAd() ? nativeAdViewType : bannerAdViewType);
        } else if (item instanceof TeaserSliderSection) {
            return indexOf(teaserSliderItemView);
        } else if (item instanceof VideoBanner) {
            return indexOf(videoBannerItemView);
        } else if (item instanceof BreakingNewsReminder) {
            return indexOf(breakingNewsPushReminderItemView);
        } else if (item instanceof CorruptedD2GHintItem) {
            return indexOf(d2GCorruptedFilesHintItemView);
        } else if ( (item instanceof EmptyItem)) {
            return indexOf(emptyViewType);
        }
        // Unknown item types and null items end here; getView then returns the recycled view
        // unchanged.
        return -1;
    }

    /**
     * Assigns a style only to articles with an empty style, in priority order: live-ticker section
     * first, then pushed articles, then top-news sections for non-summary articles, else the
     * article's own default. Summary articles (day, sport, stock) always get their default, even
     * inside a top-news section.
     */
    private void validateArticleStyle(final StyleableArticle article) {

        // An existing style is never overwritten here, so a style set by the section merge or an
        // earlier call stays.
        if (StandardUtil.isEmpty(article.getStyles())) {
            if (isLiveTickerSection()) {
                article.setStyles("artikelLiveTicker");
            } else if (article instanceof PushedArticle) {
                article.setStyles("artikelBreakingNews");
            } else if (!ArticleHelper.isDaySummary(article) && !ArticleHelper.isSportSummary(article) && !ArticleHelper.isStockSummary(article)) {
                if (this.sectionProvider != null && sectionProvider.getSection() != null && Section.Type.TOP_NEWS.equals(sectionProvider.getSection().getType())){
                    article.setStyles("artikelTopNews");
                } else {
                    article.setStyles(article.getDefaultStyle());
                }
            } else {
                article.setStyles(article.getDefaultStyle());
            }
        }
    }

    /**
     * @return Liefert true, wenn die aktive Section ein Video-Ticker ist.
     */
    private boolean isVideoTicker() {
        return sectionProvider != null && sectionProvider.getSection() != null && SectionHelper.isVideoTicker(sectionProvider.getSection());
    }

    /**
     * Same null guarding as the other section checks; consulted only when an article has no style
     * yet.
     */
    private boolean isLiveTickerSection() {
        return sectionProvider != null && sectionProvider.getSection() != null && SectionHelper.isLiveticker(sectionProvider.getSection());
    }

    /**
     * Liefert den index der übergeben list item
     * @param view Viewtype item, dessen index ermittelt werden soll
     * @return Index im viewTypes array oder -1, wenn das elemente nicht gefunden wurde.
     */
    private int indexOf(final AdapterItemView view) {
        // Compares by reference, so two views of the same class with the same layout still map to
        // different indices. The scan is linear over the 28 entries.
        for (int i = 0, len = viewTypes.length; i < len; i++) {
            if (viewTypes[i] == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The view type is computed afresh here, which also reapplies the style merge to the
        // article on every bind.
        final int viewTypeIndex = getItemViewType(position);

        // For items without a view type the recycled view, possibly null, is handed back as is and
        // nothing is bound.
        if (-1 == viewTypeIndex) return convertView;

        final AdapterItemView itemView = viewTypes[viewTypeIndex];

        final View view;

        // The item view decides whether a recycled view has the structure it needs; if not, a
        // fresh one is inflated into the parent.
        if (itemView.verifyView(convertView)) {
            //-- reuse
            view = convertView;
        } else {
            //-- create new
            view = itemView.createView(parent);
        }

        // getItem is called again here; bind receives the item and the view and returns the view
        // the list displays.
        return itemView.bind(getItem(position), view);
    }

    /**
     * Refresher for the sports ticker: passes null as its first argument, runs on the
     * application's shared scheduled executor and always reports auto refresh as enabled.
     */
    private static class TickerRefresher extends AutoRefresher {
        public TickerRefresher(final Context context) { super(null, NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor(), context); }
        @Override protected boolean isAutoRefreshEnabled() { return true; }
    }
}

/*
 * Maps each item of a Section to one of a fixed set of reusable AdapterItemView renderers for a
 * list view. The view type of a position is the renderer's index in itemViews, and getView uses
 * that index to pick the renderer, reuse or create its row view, and bind the item. Before
 * resolving a Style, getItemViewType writes extra style names into styleable articles and fills
 * empty styles, so it changes the items it reads. The choice then depends on slow-network mode,
 * the resolved teaser layout, the article's content kind and whether the section is a my-interests
 * section.
 */
package app.zalreza;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ads.BannerAdItemView;
import ads.NativeAdItemView;
import app.util2.CommonUtils;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.StyleableArticle;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.EmptyItem;
import de.eldelio.ntv.data.content.LayoutTypeEnum;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TeaserSliderSection;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.downloadtogo.CorruptedD2GHintItem;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.styles.TeaserLayoutType;
import de.syvovio.widget.AdapterItemView;
import de.syvovio.promoter.breakingnews.BreakingNewsPushReminderItemView;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;
import de.syvovio.util.ArticleHelper;
import de.syvovio.util.SectionHelper;

import java.util.List;

/**
 * One renderer instance per row kind is created in the constructor and shared by every position of
 * that kind, so renderers must not keep per-row state.
 */
public class SectionAdapter extends BaseAdapter {
    private final NtvHandsetApplication application;
    private final Section section;
    private final ArticleItemView2 channelBasicView;
    private final ArticleItemView smallArticleView;
    private final ArticleItemView momoArticleView;
    private final ArticleItemView momoTodayView;
    private final ArticleItemView todaySmallView;
    private final ArticleItemView topWideView;
    private final ArticleItemView topBestView;
    private final ArticleItemView breakingNewsView;
    private final ArticleItemView liveTickerView;
    private final ArticleItemView imagesView;
    private final ArticleItemView audioView;
    private final ArticleItemView videosView;
    private final ArticleItemView commerzbankVideosView;
    private final ArticleItemView livestreamView;
    private final AuthorItemView authorView;
    private final ImageTeaserItemView teaserImageView;
    private final TeaserTextItemView teaserTextView;
    private final ArticleAlikeTeaserItemView teaserView;
    private final ArticleAlikeTeaserItemView teaserLargeView;
    private final TeaserSliderItemView sliderView;
    private final EmptyItemView emptyItemView;

    private final BreakingNewsPushReminderItemView pushReminderView;
    private final BannerAdItemView adView;
    private final NativeAdItemView nativeAdView;
    private final CorruptedFilesHintItemView corruptedHintView;

    /**
     * The position of a renderer in this array is its view type id, and getViewTypeCount reports
     * the array length; reordering or inserting entries changes every id.
     */
    private final AdapterItemView[] itemViews;

    /**
     * The styleResolver is handed only to the slider and corrupted-files renderers; the other
     * renderers are built from a layout resource and the boolean flags passed here.
     */
    public SectionAdapter(final Context context, final Section section, ArticleStyleResolver styleResolver) {
        this.application = AppComponents.from(context);
        this.section = section;
        this.channelBasicView = new ArticleItemView2(context, R.layout.list_item_channel_article_basic, null);
        this.smallArticleView = new ArticleItemView(context, R.layout.list_item_channel_article_small, null, false, false);
        this.momoArticleView = new ArticleItemView(context, R.layout.list_item_momo_article, null, false, true);
        this.momoTodayView = new ArticleItemView(context, R.layout.list_item_momo_article_today, null, false, false);
        this.todaySmallView = new ArticleItemView(context, R.layout.list_item_channel_today_small, null, false, false);
        // topWideView and topBestView inflate the same layout and differ only in the first boolean
        // flag, so the two are separate view types.
        this.topWideView = new ArticleItemView(context, R.layout.list_item_top_channel_wide, null, false, true);
        this.topBestView = new ArticleItemView(context, R.layout.list_item_top_channel_wide, null, true, true);
        this.breakingNewsView = new ArticleItemView(context, R.layout.list_item_breaking_news, null, false, true);
        this.pushReminderView = new BreakingNewsPushReminderItemView(context);
        this.liveTickerView = new ArticleItemView(context, R.layout.list_item_channel_liveticker, null, false, false);
        this.imagesView = new ArticleItemView(context, R.layout.list_item_channel_images, null, false, true);
        this.audioView = new ArticleItemView(context, R.layout.list_item_channel_audio_wide, null, false, true);
        this.videosView = new ArticleItemView(context, R.layout.list_item_channel_videos, null, false, true);
        this.commerzbankVideosView = new ArticleItemView(context, R.layout.list_item_channel_videos_commerzbank, null, false, true);
        this.livestreamView = new ArticleItemView(context, R.layout.list_item_livestream, null, false, true);
        this.authorView = new AuthorItemView(context);
        // Any change reported by the banner ad renderer rebinds the whole list through
        // onAdUpdated.
        this.adView = new BannerAdItemView(SectionAdapter.this::onAdUpdated);
        this.nativeAdView = new NativeAdItemView();
        this.teaserImageView = new ImageTeaserItemView(context);
        this.teaserTextView = new TeaserTextItemView(context);
        this.teaserView = new ArticleAlikeTeaserItemView(context, false);
        this.teaserLargeView = new ArticleAlikeTeaserItemView(context, true);
        this.sliderView = new TeaserSliderItemView(context, styleResolver);
        this.emptyItemView = new EmptyItemView(context);
        this.corruptedHintView = new CorruptedFilesHintItemView(context, styleResolver);
        // All 25 renderer fields are listed, so indexOfView finds each one; a new renderer field
        // must also be added here or its index is -1.
        this.itemViews = new AdapterItemView[]{
                this.channelBasicView,
                this.smallArticleView,
                this.todaySmallView,
                this.topWideView,
                this.topBestView,
                this.momoArticleView,
                this.momoTodayView,
                this.liveTickerView,
                this.imagesView,
                this.audioView,
                this.videosView,
                this.commerzbankVideosView,
                this.livestreamView,
                this.authorView,
                this.adView,
                this.nativeAdView,
                this.breakingNewsView,
                this.pushReminderView,
                this.teaserImageView,
                this.teaserTextView,
                this.teaserView,
                this.teaserLargeView,
                this.sliderView,
                this.emptyItemView,
                this.corruptedHintView
        };
    }

    /**
     * Compares by reference, not equals, and returns -1 for a renderer not in itemViews; example:
     * indexOfView(channelBasicView) is 0 and indexOfView(corruptedHintView) is 24.
     */
    private int indexOfView(AdapterItemView view) {
        for (int i = 0; i < this.itemViews.length; ++i) {
            if (this.itemViews[i] == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The advertisement argument is ignored; getView runs again for all visible rows.
     */
    private void onAdUpdated(Advertisement advertisement) {
        notifyDataSetChanged();
    }

    /**
     * Only fills in styles that are still empty, so styles set earlier, including those composed
     * in getItemViewType, are kept. The first matching rule wins: a liveticker section overrides
     * everything, then pushed articles, then day, sport and stock summaries keep their default
     * style even inside a TOP_NEWS section, then TOP_NEWS sections get "artikelTopNews", and every
     * other article gets its default style.
     */
    private void applyStyles(StyleableArticle article){
        if(CommonUtils.isEmpty(article.getStyles())){
            if(SectionHelper.isLiveticker(section)){
                article.setStyles("artikelLiveTicker");
            }
            else if(article instanceof PushedArticle) {
                article.setStyles("artikelBreakingNews");
            }
            else if(ArticleHelper.isDaySummary(article) || ArticleHelper.isSportSummary(article) || ArticleHelper.isStockSummary(article)){
                article.setStyles(article.getDefaultStyle());
            }
            else if(Section.Type.TOP_NEWS.equals(section.o())) {
                article.setStyles("artikelTopNews");
            }
            else {
                article.setStyles(article.getDefaultStyle());
            }
        }
    }

    @Override
    public ContentItem getItem(final int position) {
        // Positions outside the list give null instead of an exception, which getItemViewType then
        // maps to -1.
        final List items = this.section.k();
        if (position >= 0 && position < items.size()) {
            return (ContentItem) items.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.section.k().size();
    }

    @Override
    public long getItemId(final int position) {
        // Unlike getItem, this reads the list without a range check.
        final ContentItem item = this.section.k().get(position);
        if (item instanceof Article) {
            final Article article = (Article) item;
            try {
                final String id = article.getId();
                if (id != null) {
                    // Long.decode also reads hex and signed values: "123" gives 123 and "0x1F"
                    // gives 31. A non-numeric id such as "abc" throws NumberFormatException, which
                    // is caught so the method falls through to -1; non-articles and null ids also
                    // give -1.
                    return Long.decode(id);
                }
            } catch (final Exception e) {
            }
        }
        return -1;
    }


    /**
     * Runs for every getView call, so the style edits below must be idempotent. Styling comes
     * first, then a slow-network shortcut, then the two MoMo layouts, and only then the
     * content-kind switch. Items of any unhandled type, and null, give -1.
     */
    @Override
    public int getItemViewType(final int position) {
        final ContentItem contentItem = getItem(position);
        if (contentItem instanceof StyleableArticle) {
            final StyleableArticle styleableArticle = (StyleableArticle) contentItem;
            // The section's value is combined with "artikelGross", and only a result with text
            // triggers the edits below.
            final String matchingMomoStyle = StyleSet.compose("artikelGross", this.section.m());
            if(CommonUtils.hasText(matchingMomoStyle)){
                // oldStyle is read before the prepend, and every later contains check tests this
                // snapshot, so repeated calls don't keep prepending or appending the same style
                // name.
                final String oldStyle = styleableArticle.getStyles();
                if(oldStyle == null || !oldStyle.contains(matchingMomoStyle)){
                    styleableArticle.setStyles(StyleSet.compose(matchingMomoStyle, styleableArticle.getStyles()));
                }
                // Only MoMo styles get a day-summary suffix, and the else-if chain appends at most
                // one of the three suffixes per call.
                if(matchingMomoStyle.contains("artikelMoMo")){
                    if(styleableArticle.getCustomAttributes().e() && (oldStyle == null || !oldStyle.contains("artikelDerTagMoMo"))) {
                        styleableArticle.setStyles(StyleSet.compose(styleableArticle.getStyles(), "artikelDerTagMoMo"));
                    }
                    else if(styleableArticle.getCustomAttributes().c() && (oldStyle == null || !oldStyle.contains("artikelDerSportTagMoMo"))) {
                        styleableArticle.setStyles(StyleSet.compose(styleableArticle.getStyles(), "artikelDerSportTagMoMo"));
                    }
                    else if(styleableArticle.getCustomAttributes().d() && (oldStyle == null || !oldStyle.contains("artikelDerBoerseTagMoMo"))) {
                        styleableArticle.setStyles(StyleSet.compose(styleableArticle.getStyles(), "artikelDerBoerseTagMoMo"));
                    }
                }
            }
            // Runs after the MoMo edits, so it only affects articles that still have no style at
            // all.
            this.applyStyles(styleableArticle);
            final StyleSet styles = StyleSet.getInstance(application.getResources());
            final Style style = styles.getStyle(styleableArticle.getStyles());

            // In slow-network mode every styleable article gets one of two renderers:
            // breakingNewsView when the base layout is ARTICLE_BREAKING_NEWS, otherwise
            // channelBasicView. The content-kind switch below is skipped.
            if (this.application.isSlowNetworkMode()) {
                if (style.getTeaserLayout().getBaseLayout() == TeaserLayoutType.ARTICLE_BREAKING_NEWS) {
                    return indexOfView(this.breakingNewsView);
                }
                return indexOfView(this.channelBasicView);
            }

            // These two checks compare the full teaser layout, not its base layout, and run before
            // the content-kind switch, so a MoMo style wins over any content kind.
            if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO) {
                return indexOfView(this.momoArticleView);
            }
            if (style.getTeaserLayout() == TeaserLayoutType.ARTICLE_MOMO_TODAY) {
                return indexOfView(this.momoTodayView);
            }

            if (styleableArticle instanceof Article) {
                final Article article = (Article) styleableArticle;
                // In each case before SPECIAL_VIDEO, a my-interests section always forces
                // smallArticleView; otherwise the base layout decides, and unlisted layouts fall
                // back to smallArticleView.
                switch (article.j()) {
                    case IMAGE:
                    case IMAGE_360:
                        if (SectionHelper.isMyInterests(this.section)) {
                            return indexOfView(this.smallArticleView);
                        }
                        switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                return indexOfView(this.topWideView);
                            case ARTICLE_BEST:
                                return indexOfView(this.topBestView);
                            default:
                                return indexOfView(this.smallArticleView);
                        }
                    // TEXT is the only kind whose base layout can select breaking-news,
                    // today-small or liveticker rows.
                    case TEXT:
                        if (SectionHelper.isMyInterests(this.section)) {
                            return indexOfView(this.smallArticleView);
                        }
                        switch (style.getTeaserLayout().getBaseLayout()) {
                            case ARTICLE_BREAKING_NEWS:
                                return indexOfView(this.breakingNewsView);
                            case TEASER_LARGE:
                                return indexOfView(this.topWideView);
                            case ARTICLE_BEST:
                                return indexOfView(this.topBestView);
                            case TEASER_TODAY_SMALL:
                                return indexOfView(this.todaySmallView);
                            case ARTICLE_LIVE_TICKER:
                                return indexOfView(this.liveTickerView);
                            default:
                                return indexOfView(this.smallArticleView);
                        }
                    case IMAGE_GALLERY:
                        if (SectionHelper.isMyInterests(this.section)) {
                            return indexOfView(this.smallArticleView);
                        }
                        switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                return indexOfView(this.imagesView);
                            case ARTICLE_BEST:
                                return indexOfView(this.topBestView);
                            default:
                                return indexOfView(this.smallArticleView);
                        }
                    case AUDIO:
                    case STREAM_AUDIO:
                        if (SectionHelper.isMyInterests(this.section)) {
                            return indexOfView(this.smallArticleView);
                        }
                        switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                return indexOfView(this.audioView);
                            case ARTICLE_BEST:
                                return indexOfView(this.topBestView);
                            default:
                                return indexOfView(this.smallArticleView);
                        }
                    case VIDEO:
                    case VIDEO_360:
                    case STREAM_VIDEO:
                    case VIDEO_EXTERNAL:
                        if (SectionHelper.isMyInterests(this.section)) {
                            return indexOfView(this.smallArticleView);
                        }
                        switch (style.getTeaserLayout().getBaseLayout()) {
                            case TEASER_LARGE:
                                // A live video gets livestreamView only with a TEASER_LARGE base
                                // layout; with other layouts it is treated like any other video.
                                if (styleableArticle instanceof VideoLiveArticle) {
                                    return indexOfView(this.livestreamView);
                                }
                                return indexOfView(this.videosView);
                            case ARTICLE_BEST:
                                return indexOfView(this.topBestView);
                            default:
                                return indexOfView(this.smallArticleView);
                        }
                    // SPECIAL_VIDEO and AUTHOR ignore both the style and the my-interests check.
                    case SPECIAL_VIDEO:
                        if (article.p() == LayoutTypeEnum.COMMERZBANK) {
                            return indexOfView(this.commerzbankVideosView);
                        }
                        return indexOfView(this.videosView);
                    case AUTHOR:
                        return indexOfView(this.authorView);
                    // Unlisted content kinds still get a renderer, the empty item view, rather
                    // than -1.
                    default:
                        return indexOfView(this.emptyItemView);
                }
            }
            else if (styleableArticle instanceof Teaser) {
                final Teaser teaser = (Teaser) styleableArticle;
                // The default label shares the IMAGE branch, so any teaser kind other than TEASER
                // and TEXT renders as an image teaser.
                switch (teaser.f()) {
                    default:
                    case IMAGE:
                        return indexOfView(this.teaserImageView);
                    case TEASER:
                        // Only the TEASER kind checks the base layout: TEASER_LARGE selects the
                        // large variant and any other layout selects the normal one.
                        switch (style.getTeaserLayout().getBaseLayout()) {
                            default:
                                return indexOfView(this.teaserView);
                            case TEASER_LARGE:
                                return indexOfView(this.teaserLargeView);
                        }
                    case TEXT:
                        return indexOfView(this.teaserTextView);
                }
            }

        }
        else if (contentItem instanceof BreakingNewsReminder) {
            return indexOfView(this.pushReminderView);
        }
        else if (contentItem instanceof Advertisement) {
            final Advertisement advertisement = (Advertisement) contentItem;
            if(advertisement.isNativeAd()){
                return indexOfView(this.nativeAdView);
            }
            return indexOfView(this.adView);
        }
        else if (contentItem instanceof TeaserSliderSection) {
            return indexOfView(this.sliderView);
        }
        else if (contentItem instanceof CorruptedD2GHintItem) {
            return indexOfView(this.corruptedHintView);
        }
        else if (contentItem instanceof EmptyItem) {
            return indexOfView(this.emptyItemView);
        }
        // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so the list does not recycle rows under this
        // type. This covers null, unknown item types and styleable items that are neither Article
        // nor Teaser.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Every id returned by getItemViewType other than -1 is an index into itemViews, so it
        // stays below this count.
        return this.itemViews.length;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        // Also applies the style edits from getItemViewType before binding.
        final int viewType = getItemViewType(position);
        if (-1 == viewType) {
            // For an item without a renderer, the view passed in is returned unchanged.
            return view;
        }
        final AdapterItemView itemView = this.itemViews[viewType];
        View v = view;
        // The renderer decides whether the recycled view has its expected structure; if not, a
        // fresh view is created in parent before binding.
        if (!itemView.verifyView(view)) {
            v = itemView.createView(parent);
        }
        return itemView.bind(getItem(position), v);
    }
}

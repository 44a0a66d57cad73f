/*
 * Renders an article teaser into a recycled list or grid row. createView inflates the layout
 * passed to the constructor and stores a ViewHolder of its optional child views in the view's tag.
 * verifyView accepts a recycled view only if that holder was built for the same layout, and bind
 * then fills the holder's views. Colors come from the Style that StyleSet resolves from the
 * teaser's style string. The date line, media label and download-to-go controls depend on the
 * content type, the top-news and my-topics style markers, and whether the download mode is
 * enabled.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.codeelements.util.AndroidVersion;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ArticleTeaser;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.BinaryContent;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.StreamingMediaArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.downloadtogo.DownloadToGo;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.styles.Style;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.graphics.ImageUtil;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Views;

/**
 * T is the teaser type. Everything specific to Article and its subclasses is reached through
 * instanceof checks, so a plain ArticleTeaser gets only colors, headline, subheadline, rubric and
 * the plain publish date.
 */
public class BasicArticleItemView<T extends ArticleTeaser> extends AbstractAdapterItemView<T> {

    /**
     * Layout resource inflated by createView. It is also copied into every ViewHolder so that
     * verifyView can reject views inflated from a different layout.
     */
    protected final int layoutId;
    /**
     * Shared by all rows this instance binds. Each createView call overwrites it with whether that
     * parent is a GridView.
     */
    protected boolean isGridMode = false;
    /**
     * May be null. In that case handleDownloadToGo changes nothing and a tap on the download
     * container does nothing.
     */
    protected DownloadToGoMode downloadToGoMode;

    public BasicArticleItemView(final Context context, int layoutId, final DownloadToGoMode downloadToGoMode, OnItemClickListener onClickListener) {
        super(context);
        this.layoutId = layoutId;
        this.downloadToGoMode = downloadToGoMode;
        setOnItemClickListener(onClickListener);
    }

    /* package */ BasicArticleItemView(final Context context, int layoutId, final DownloadToGoMode downloadToGoMode) {
        // Package-private shortcut that registers no item click listener.
        this(context, layoutId, downloadToGoMode, null);
    }


    @Override
    public View bind(final T article, final View convertView) {
        // Relies on createView having put a ViewHolder in the tag; verifyView is the check that
        // keeps this true for recycled views.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The whole style string of the teaser selects one Style, and every color below is read
        // from it.
        final Style style = StyleSet.getInstance(convertView.getResources()).getStyle(article.getStyles());

        viewHolder.rootView.setBackgroundColor(style.getBackgroundColor(convertView.getContext()));
        if (viewHolder.fadeToBackground != null) {
            viewHolder.fadeToBackground.getBackground().setColorFilter(style.getBackgroundColor(convertView.getContext()), PorterDuff.Mode.SRC_ATOP);
        }
        // if isGridMode, the indent-views are always hidden
        if (isGridMode) {
            Views.setGone(viewHolder.indentLeft);
            Views.setGone(viewHolder.indentRight);
        } else {
            // otherwise show them explicitly, so that a recycled item view that has hidden the indents
            // does not keep them hidden.
            Views.setGone(viewHolder.indentLeft, false);
            Views.setGone(viewHolder.indentRight, false);
        }

        // Both helpers only touch their own views (chevron, download controls, media label and
        // icon), so their order relative to the text fields does not matter.
        handleDownloadToGo(viewHolder, article, style);

        handleMediaType(article, viewHolder, style);

        if (viewHolder.dateView != null) {
            String dateName;
            viewHolder.dateView.setTextColor(style.getRubricColor(convertView.getContext()));

            // Top-news rows without a separate rubric view carry the upper-cased home section in
            // the date line, for example "SECTION | L" for a video of length L. Advertisements
            // show only the length of a non-live stream, otherwise nothing.
            if (isTopNews(article) && viewHolder.homeChannel == null) {

                if (!article.isAdvertisement()) {
                    dateName = StandardUtil.noNull(article.getHomeSection()).toUpperCase();
                    if (article instanceof VideoArticle) {
                        dateName += " | " + ((VideoArticle) article).getMediaLength();
                    }
                } else {
                    if (article instanceof StreamingMediaArticle && !((StreamingMediaArticle) article).isLive()) {
                        dateName = ((VideoArticle) article).getMediaLength();
                    } else {
                        dateName = "";
                    }
                }
            } else if (isMyTopics(article)) {
                // The pattern gives day.month. hour:minute. The length of a non-live stream is
                // appended, and the home section is prefixed when no rubric view shows it and it
                // has content.
                dateName = StandardUtil.formatDate(article.getPubDateMillis(), "dd.MM. HH:mm");
                if (article instanceof StreamingMediaArticle && !((StreamingMediaArticle) article).isLive()) {
                    dateName += " | " + ((VideoArticle) article).getMediaLength();
                }
                if (viewHolder.homeChannel == null && StandardUtil.hasContent(article.getHomeSection())) {
                    dateName = article.getHomeSection().toUpperCase() + " | " + dateName;
                }
            } else {
                // Ordinary rows use the preformatted publish date, and advertisements show no
                // date.
                if (!article.isAdvertisement()) {
                    dateName = article.getPubDate();
                } else {
                    dateName = "";
                }
            }

            viewHolder.dateView.setText(dateName);
            // An empty result hides the view so the row keeps no blank date line.
            viewHolder.dateView.setVisibility(StandardUtil.hasContent(dateName) ? View.VISIBLE : View.GONE);
        }

        if (viewHolder.subheadline != null) {
            viewHolder.subheadline.setTextColor(style.getSubheadlineColor(convertView.getContext()));

            // The colored background goes on a dedicated background view when the layout has one,
            // otherwise on the subheadline text itself.
            if (viewHolder.subheadlineBackground != null) {
                applyBackground(viewHolder.subheadlineBackground, style.getSubheadlineBackgroundColor(convertView.getContext()));
            } else {
                applyBackground(viewHolder.subheadline, style.getSubheadlineBackgroundColor(convertView.getContext()));
            }
            viewHolder.subheadline.setText(article.getSubHeadline());
        }

        if (viewHolder.headline != null) {
            viewHolder.headline.setTextColor(style.getHeadlineColor(convertView.getContext()));
            viewHolder.headline.setText(article.getHeadline());
        }

        if (viewHolder.homeChannel != null) {
            viewHolder.homeChannel.setTextColor(style.getRubricColor(convertView.getContext()));
            applyBackground(viewHolder.homeChannel , style.getRubricBackgroundColor(convertView.getContext()));
            // noNull keeps a missing home section from reaching setText as null.
            viewHolder.homeChannel.setText(StandardUtil.noNull(article.getHomeSection()));
            // The rubric is hidden for advertisements and shown again for other articles on a
            // recycled view.
            Views.setGone(viewHolder.homeChannel, article.isAdvertisement());
        }

        // attach the download-to-go click handler for articles
        if (article instanceof Article) {
            // The listener is set again on every bind, so a recycled row acts on the article it
            // currently shows. The mode is checked at click time, not at bind time.
            if (viewHolder.d2gContainer != null) {
                viewHolder.d2gContainer.setOnClickListener(v -> {
                    if (downloadToGoMode != null) {
                        downloadToGoMode.downloadOrDeleteOrCancel((Article) article);
                    }
                });
            }
        }

        if (viewHolder.adHint != null) {
            viewHolder.adHint.setVisibility(article.isAdvertisement() ? View.VISIBLE : View.GONE);
        }

        if (viewHolder.updateHint != null) {

            // The update hint counts as visible when the article is updated or, if the layout has
            // an audio indicator, when it has the audio feature.
            boolean anyVisible = false;

            if (viewHolder.updateHintText != null) {
                anyVisible = article.isUpdated();
                viewHolder.updateHintText.setVisibility(article.isUpdated() ? View.VISIBLE : View.GONE);
            }

            if (viewHolder.audioFeatureIndicator != null) {
                anyVisible |= article.hasAudioFeature();
            }

            if (viewHolder.updateHintSeparator != null) {
                viewHolder.updateHintSeparator.setTextColor(style.getRubricColor(convertView.getContext()));

                // The hint row's own visibility is only set in layouts that also contain the
                // separator.
                viewHolder.updateHint.setVisibility(anyVisible ? View.VISIBLE : View.GONE);
            }
        }

        if (viewHolder.audioFeatureIndicator != null) {
            // Shown only for articles with the audio feature, independently of the update hint
            // above.
            viewHolder.audioFeatureIndicator.setVisibility(article.hasAudioFeature() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * Plain views, and groups without a background, get a new background_text drawable filtered to
     * the color, or no background for a color Utils.isInvisibleColor reports as invisible. Groups
     * that already have a background keep it and are tinted: through a tint list from Lollipop on,
     * through a color filter before that.
     */
    private void applyBackground(View view, int color) {
        if (!(view instanceof ViewGroup) || view.getBackground() == null) {
            if (Utils.isInvisibleColor(color)) {
                view.setBackground(null);
            } else {
                Drawable backgroundDrawable = view.getResources().getDrawable(R.drawable.background_text);
                backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
                view.setBackground(backgroundDrawable);
            }
        } else {
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                view.setBackgroundTintList(ColorStateList.valueOf(color));
            } else {
                final Drawable background = view.getBackground();
                background.setColorFilter(color, PorterDuff.Mode.SRC);
                view.setBackground(background);
            }
        }
    }

    @Override
    public boolean verifyView(final View convertView) {
        // A view inflated from another layout would have a holder missing the expected children,
        // so it is refused and a new one is created.
        return convertView != null && convertView.getTag() instanceof ViewHolder && ((ViewHolder) convertView.getTag()).layoutId == getLayoutId();
    }

    /**
     * Setup the media type indicator if the view supports it and the content is either a video, image, image series or audio
     */
    protected void handleMediaType(T contentArg, ViewHolder viewHolder, Style style) {
        if (contentArg instanceof Article) {

            final Article article = (Article) contentArg;
            final String mediaText;
            final int imageResId;

            // Branch order matters: video is tested first, so a 360° video gets "360° VIDEO | "
            // with the 360 icon, a live video gets the live icon, and any other video gets the
            // plain video icon.
            if (article instanceof VideoArticle) {
                final boolean is360Video = article.getContentType() == ContentTypeEnum.VIDEO_360;
                mediaText = (is360Video ? "360\u00B0 VIDEO" : "VIDEO") + " | ";
                imageResId = is360Video ? getVideoThreesixtyIconResource() : ((article instanceof VideoLiveArticle) ? getVideoLiveIconResource() : getVideoIconResource());

            } else if (article.getContentType() == ContentTypeEnum.IMAGE) {

                mediaText = "BILD | ";
                imageResId = getEnlargeImageIconResource();

            } else if (article instanceof BinaryContent && article.getContentType() == ContentTypeEnum.IMAGE_360) {

                mediaText = "360\u00B0 BILD | ";
                imageResId = getImageThreesixtyIconResource();

            }else if (article instanceof ImageGalleryArticle) {

                mediaText = "BILDERSERIE | ";
                imageResId = getImageGalleryIconResource();

            } else if (article instanceof AudioArticle) {

                mediaText = "AUDIO | ";
                imageResId = getAudioIconResource();

            } else {

                mediaText = null;
                // -1 stands for "no icon" and hides mediaIcon below.
                imageResId = -1;

            }

            if (viewHolder.mediaType != null) {
                viewHolder.mediaType.setTextColor(style.getRubricColor(viewHolder.rootView.getContext()));

                viewHolder.mediaType.setText(StandardUtil.noNull(mediaText));
                // The label shows only when there is media text and the row is not a my-topics
                // row.
                viewHolder.mediaType.setVisibility(!StandardUtil.isEmpty(mediaText) && !isMyTopics(article) ? View.VISIBLE : View.GONE);
                viewHolder.mediaType.setVisibility(!StandardUtil.isEmpty(mediaText) && !isMyTopics(article) ? View.VISIBLE : View.GONE);
            }

            if (viewHolder.mediaIcon != null) {
                // Any valid resource id is non-negative, so the sign alone decides visibility.
                viewHolder.mediaIcon.setVisibility(imageResId < 0 ? View.GONE : View.VISIBLE);
                if (imageResId >= 0) {
                    viewHolder.mediaIcon.setImageResource(imageResId);
                }
            }
        }
    }

    protected boolean isTopNews(final ArticleTeaser articleData) {
        // noNull guards a missing style string. contains matches the marker anywhere in it, so it
        // can sit among several style names.
        return StandardUtil.noNull(articleData.getStyles()).contains("artikelTopNews");
    }

    protected boolean isMyTopics(final ArticleTeaser articleData) {
        return StandardUtil.noNull(articleData.getStyles()).contains("artikelMyTopics");
    }

    /**
     * Show the download-to-go-indicator if the view supports it and the article contains a link that can be stored
     */
    protected void handleDownloadToGo(final ViewHolder viewHolder, final ArticleTeaser articleData, final Style style) {
        // Nothing is touched without a mode object. With one, the chevron is shown when the mode
        // is disabled and hidden when it is enabled.
        if (downloadToGoMode != null) {

            if (viewHolder.chevron != null) {
                viewHolder.chevron.setVisibility(isDownloadToGoMode() ? View.GONE : View.VISIBLE);
            }
            if (articleData instanceof Article) {
                final Article article = (Article) articleData;
                // The download container is shown only when the article has a link URL,
                // DownloadToGo reports it can store it, and the mode is enabled.
                final boolean downloadPossible = StandardUtil.hasContent(article.getLinkUrl()) && DownloadToGo.getInstance().canStore(article);

                if (viewHolder.d2gContainer != null) {
                    viewHolder.d2gContainer.setVisibility(downloadPossible && isDownloadToGoMode() ? View.VISIBLE : View.GONE);
                    final Context context = viewHolder.d2gContainer.getContext();

                    if (isDownloadToGoMode()) {
                        // A null state leaves button and progress exactly as the recycled row had
                        // them.
                        final DownloadToGoMode.DownloadToGoState downloadState = downloadToGoMode.getState(article);

                        if (downloadState != null) {
                            // Only the two option states change the icon, both tinted with the
                            // same button color. In other states the icon is left alone and only
                            // the visibility below changes.
                            switch (downloadState) {
                                case OPTION_DOWNLOAD:
                                {
                                    viewHolder.d2gButton.setImageDrawable(ImageUtil.getTintedDrawable(context, R.drawable.download2go_button, context.getResources().getColor(R.color.intention_ntvDownload2GoButton)));
                                    break;
                                }
                                case OPTION_DELETE: {
                                    viewHolder.d2gButton.setImageDrawable(ImageUtil.getTintedDrawable(context, R.drawable.download2go_delete, context.getResources().getColor(R.color.intention_ntvDownload2GoButton)));
                                    break;
                                }
                            }

                            // The button shows for option states and the progress bar for progress
                            // states. This assumes the container's layout holds both children.
                            viewHolder.d2gButton.setVisibility(downloadState.isOption() ? View.VISIBLE : View.GONE);
                            viewHolder.d2gProgress.setVisibility(downloadState.isProgress() ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            }
        }
    }

    protected boolean isDownloadToGoMode() {
        // Returns false when there is no mode object.
        return getDownloadToGoMode() != null ? getDownloadToGoMode().isEnabled() : false;
    }

    protected DownloadToGoMode getDownloadToGoMode() {
        return downloadToGoMode;
    }

    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    public View createView(final ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply but adding the view is left
        // to the adapter.
        final View itemView = getLayoutInflater().inflate(getLayoutId(), parent, false);
        // Layouts without an item_root id use the inflated view itself as the root for background
        // and lookups.
        itemView.setTag(new ViewHolder(StandardUtil.fallback(itemView.findViewById(R.id.item_root), itemView), getLayoutId()));
        ApplicationFont.applyFont(itemView);

        // Recorded per createView call, so the most recent parent decides grid mode for all later
        // binds by this instance.
        isGridMode = parent instanceof GridView;
        View favIcon = itemView.findViewById(R.id.favIcon);
        if (favIcon != null) {
            // Toggles only the icon's selected state; nothing else is informed of the change.
            favIcon.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        }

        return itemView;
    }

    /**
     * The icon getters are hooks that subclasses can override to use other drawables with the same
     * selection logic.
     */
    protected int getAudioIconResource() {
        return R.drawable.audio_icon_simple;
    }

    protected int getImageGalleryIconResource() {
        return R.drawable.image_gallery_icon_simple;
    }

    protected int getImageThreesixtyIconResource() {
        return R.drawable.image_threesixty_icon_simple;
    }

    protected int getEnlargeImageIconResource() {
        return R.drawable.enlarge_image_icon;
    }

    protected int getVideoIconResource() {
        return R.drawable.video_icon_simple;
    }

    protected int getVideoLiveIconResource() {
        return R.drawable.live_icon_dark;
    }

    protected int getVideoThreesixtyIconResource() {
        return R.drawable.video_threesixty_icon_simple;
    }

    /**
     * Looks up each child once per inflated view. Any id missing from the layout leaves its field
     * null, and bind checks before each use.
     */
    protected static class ViewHolder {
        protected final View rootView;
        protected final View fadeToBackground;
        protected View indentLeft;
        protected View indentRight;
        protected TextView headline;
        protected TextView subheadline;
        protected View subheadlineBackground;
        protected TextView mediaType;
        protected TextView dateView;
        protected ImageView mediaIcon;
        protected View divider;
        protected View chevron;
        protected View d2gContainer;
        protected ImageView d2gButton;
        protected ProgressBar d2gProgress;
        protected TextView homeChannel;

        // only present in some view-types
        protected View updateHint = null;
        protected TextView updateHintSeparator = null;
        protected TextView updateHintText = null;

        protected View audioFeatureIndicator;
        protected View adHint;
        protected ImageView thumbnail;
        protected TextView teaserText;

        /**
         * Layout the view was inflated from, compared by verifyView.
         */
        private int layoutId;

        public ViewHolder(final View itemRootView, int layoutId) {
            this.rootView = itemRootView;
            this.layoutId = layoutId;
            this.fadeToBackground = null;

            this.indentLeft = itemRootView.findViewById(R.id.indentLeft);
            this.indentRight = itemRootView.findViewById(R.id.indentRight);
            this.headline = (TextView) itemRootView.findViewById(R.id.headline);
            this.subheadline = (TextView) itemRootView.findViewById(R.id.subheadline);
            this.subheadlineBackground = itemRootView.findViewById(R.id.subheadline_background);
            this.mediaType = (TextView) itemRootView.findViewById(R.id.media_type);
            this.dateView = (TextView) itemRootView.findViewById(R.id.date);
            this.mediaIcon = (ImageView) itemRootView.findViewById(R.id.media_icon);
            this.chevron = itemRootView.findViewById(R.id.chevron);
            this.d2gContainer = itemRootView.findViewById(R.id.d2gContainer);
            // Button and progress bar are only searched inside the download container, so both
            // stay null when the layout has no container.
            if (this.d2gContainer != null) {
                this.d2gButton = (ImageView) this.d2gContainer.findViewById(R.id.d2gButton);
                this.d2gProgress = (ProgressBar) this.d2gContainer.findViewById(R.id.d2gProgress);
            }
            this.homeChannel = (TextView) itemRootView.findViewById(R.id.homerubric);

            this.updateHint = itemRootView.findViewById(R.id.updateHint);
            if (this.updateHint != null) {
                // Separator and text are only searched inside the update hint.
                this.updateHintSeparator = (TextView) this.updateHint.findViewById(R.id.updateHintSeparator);
                this.updateHintText = (TextView) this.updateHint.findViewById(R.id.updateHintText);
            }
            this.audioFeatureIndicator = itemRootView.findViewById(R.id.audio_feature_indicator);

            this.adHint = itemRootView.findViewById(R.id.adHint);

            this.divider = itemRootView.findViewById(R.id.item_divider);

            View itemView = itemRootView.findViewById(R.id.thumbnail);
            // The thumbnail id is kept only when it belongs to an ImageView, so a layout may use
            // that id for another kind of view.
            if (itemView instanceof ImageView) {
                this.thumbnail = (ImageView) itemView;
            }
            this.teaserText = (TextView) itemRootView.findViewById(R.id.teaser_text);
        }
    }
}

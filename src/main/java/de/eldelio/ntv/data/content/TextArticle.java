package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.ads.Advertisement;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Textartikel mit allem, was die Artikelseite zeigt: Story-Line, eingebettete Elemente,
 * Werbeplätze, Autor, Audio-Fassung und verwandte Inhalte. Die beiden Parser setzen dieselben
 * Werte unter verschiedenen Namen (setStoryLine/setStoryElements/setStories, setAds/
 * setAdvertisements, setAuthorRelation/setAuthorBox ...).
 */
public class TextArticle extends Article {

    private static final long serialVersionUID = -8119426779883021101L;

    private List<StoryElement> storyLine;
    private List<InlineElement> inlineElements = new ArrayList<InlineElement>();
    private List<Advertisement> ads;
    private final List<Teaser> cooperationTeasers = new ArrayList<Teaser>();
    private final List<TextArticle> relatedArticles = new ArrayList<TextArticle>();
    private List<Article> embeddedMedia = new ArrayList<Article>();
    private Article linkedTopTeaser;
    private AuthorBox authorBox;
    private AudioArticle audioArticle;
    private boolean suppressAds;
    private boolean showPushInline;
    private Long readingTime;
    private String source;
    private String category;
    private String newsletter;
    private String pushImageUrl;
    private boolean downloadedCopy;
    private boolean initialized;

    public TextArticle() {
        super(ContentTypeEnum.TEXT);
    }

    /**
     * The elements of a story line (a live ticker), null for a plain article.
     */
    public List<StoryElement> getStoryLine() {
        return storyLine;
    }

    public List<StoryElement> getStoryElements() {
        return storyLine;
    }

    @SuppressWarnings("unchecked")
    public void setStoryLine(final List<StoryElement> storyLine) {
        this.storyLine = storyLine;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setStoryElements(final List storyLine) {
        setStoryLine(storyLine);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setStories(final List storyLine) {
        setStoryLine(storyLine);
    }

    public boolean isStoryline() {
        return storyLine != null && !storyLine.isEmpty();
    }

    public boolean hasStoryLine() {
        return isStoryline();
    }

    /**
     * The elements embedded in the body (videos, galleries, boxes ...), the list itself.
     */
    public List<InlineElement> getInlineElements() {
        return inlineElements;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setInlineElements(final List inlineElements) {
        this.inlineElements = inlineElements != null ? inlineElements : new ArrayList<InlineElement>();
    }

    public void addInlineElements(final List<InlineElement> inlineElements) {
        this.inlineElements.addAll(inlineElements);
    }

    /**
     * Related videos and galleries; an offline copy is saved without them.
     */
    public List<Article> getEmbeddedMedia() {
        return embeddedMedia;
    }

    public void setEmbeddedMedia(final List<Article> embeddedMedia) {
        this.embeddedMedia = embeddedMedia != null ? embeddedMedia : new ArrayList<Article>();
    }

    public void addRelatedVideos(final List<VideoArticle> videos) {
        embeddedMedia.addAll(videos);
    }

    public void addRelatedImageGalleries(final List<ImageGalleryArticle> galleries) {
        embeddedMedia.addAll(galleries);
    }

    public List<TextArticle> getRelatedArticles() {
        return relatedArticles;
    }

    public void addRelatedArticles(final List<TextArticle> articles) {
        relatedArticles.addAll(articles);
    }

    /**
     * The ad slots of the article page; null when the feed gave none.
     */
    public List<Advertisement> getAds() {
        return ads;
    }

    public List<Advertisement> getAdvertisements() {
        return ads;
    }

    public void setAds(final List<Advertisement> ads) {
        this.ads = ads;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdvertisements(final List ads) {
        setAds(ads);
    }

    /**
     * No ads on this page (legal documents, for one).
     */
    public boolean suppressAds() {
        return suppressAds;
    }

    public boolean isAdsDisabled() {
        return suppressAds;
    }

    public void setSuppressAds(final boolean suppressAds) {
        this.suppressAds = suppressAds;
    }

    /**
     * Teasers of partners shown below the article.
     */
    public List<Teaser> getCooperationTeasers() {
        return cooperationTeasers;
    }

    public void addCooperationTeaser(final Teaser teaser) {
        cooperationTeasers.add(teaser);
    }

    public void addTeaser(final Teaser teaser) {
        addCooperationTeaser(teaser);
    }

    public void addCooperationTeasers(final List<Teaser> teasers) {
        cooperationTeasers.addAll(teasers);
    }

    /**
     * The article whose teaser (image, video) heads this one.
     */
    public Article getLinkedTopTeaser() {
        return linkedTopTeaser;
    }

    public Article getTeaserArticle() {
        return linkedTopTeaser;
    }

    public void setLinkedTopTeaser(final Article linkedTopTeaser) {
        this.linkedTopTeaser = linkedTopTeaser;
    }

    public void setTopRelation(final Article linkedTopTeaser) {
        setLinkedTopTeaser(linkedTopTeaser);
    }

    public AuthorBox getAuthorBox() {
        return authorBox;
    }

    public AuthorBox getAuthorRelation() {
        return authorBox;
    }

    public Article getAuthorArticle() {
        return authorBox;
    }

    public void setAuthorBox(final AuthorBox authorBox) {
        this.authorBox = authorBox;
    }

    public void setAuthorRelation(final AuthorBox authorBox) {
        setAuthorBox(authorBox);
    }

    /**
     * The audio version of the article.
     */
    public AudioArticle getAudioArticle() {
        return audioArticle;
    }

    public void setAudioArticle(final AudioArticle audioArticle) {
        this.audioArticle = audioArticle;
    }

    /**
     * The audio version when it is a synthetic voice reading the article.
     */
    public AudioArticle getVoiceArticle() {
        return audioArticle != null && audioArticle.getVoiceData() != null ? audioArticle : null;
    }

    @Override
    public boolean hasAudioFeature() {
        return audioArticle != null;
    }

    /**
     * The push channel of the article's topic, under the name the newer parser uses.
     */
    public String getPushChannelId() {
        return getPushServiceId();
    }

    public void setPushId(final String pushId) {
        setPushServiceId(pushId);
    }

    /**
     * Whether the page offers to subscribe to the article's push channel.
     */
    public boolean isShowPushInline() {
        return showPushInline;
    }

    public boolean isPushEnabled() {
        return showPushInline;
    }

    public void setShowPushInline(final boolean showPushInline) {
        this.showPushInline = showPushInline;
    }

    public void setInlineLayout(final boolean showPushInline) {
        setShowPushInline(showPushInline);
    }

    /**
     * The push offer needs the full article.
     */
    public boolean isPushable() {
        return isLoaded();
    }

    /**
     * The image of the push notification for this article.
     */
    public String getPushImageUrl() {
        return pushImageUrl;
    }

    public void setPushImageUrl(final String pushImageUrl) {
        this.pushImageUrl = pushImageUrl;
    }

    /**
     * Reading time in seconds; 0 when unknown.
     */
    public long getReadingTime() {
        return readingTime != null ? readingTime : 0L;
    }

    public void setReadingTime(final Long readingTime) {
        this.readingTime = readingTime;
    }

    /**
     * Reading time in whole minutes, rounded up; 0 when unknown.
     */
    public Long getReadingMinutes() {
        return (getReadingTime() + 59) / 60;
    }

    /**
     * The source (agency or partner) named below the article.
     */
    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    /**
     * The newsletter the article offers to subscribe to, null for none.
     */
    public String getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(final String newsletter) {
        this.newsletter = newsletter;
    }

    /**
     * The article was read from a copy stored on the device.
     */
    public boolean isDownloadedCopy() {
        return downloadedCopy;
    }

    public void setDownloadedCopy(final boolean downloadedCopy) {
        this.downloadedCopy = downloadedCopy;
    }

    /**
     * The fetched article has been prepared for display.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Whether the article has its body (and not only the teaser).
     */
    public boolean hasData() {
        return getLongCopy() != null || isStoryline();
    }

    /**
     * Size of the article's text in characters, for the space an offline copy takes.
     */
    public long getContentSize() {
        long size = 0;
        for (final String text : new String[]{getHeadline(), getSubHeadline(), getShortCopy(), getLongCopy()}) {
            if (text != null) {
                size += text.length();
            }
        }
        return size;
    }

    @Override
    public void copyFrom(final Article other) {
        super.copyFrom(other);
        if (other instanceof TextArticle && other != this) {
            final TextArticle text = (TextArticle) other;
            if (text.storyLine != null) {
                storyLine = text.storyLine;
            }
            if (!text.inlineElements.isEmpty()) {
                inlineElements = text.inlineElements;
            }
            if (text.ads != null) {
                ads = text.ads;
            }
            if (!text.cooperationTeasers.isEmpty()) {
                cooperationTeasers.clear();
                cooperationTeasers.addAll(text.cooperationTeasers);
            }
            if (!text.relatedArticles.isEmpty()) {
                relatedArticles.clear();
                relatedArticles.addAll(text.relatedArticles);
            }
            if (!text.embeddedMedia.isEmpty()) {
                embeddedMedia = text.embeddedMedia;
            }
            if (text.linkedTopTeaser != null) {
                linkedTopTeaser = text.linkedTopTeaser;
            }
            if (text.authorBox != null) {
                authorBox = text.authorBox;
            }
            if (text.audioArticle != null) {
                audioArticle = text.audioArticle;
            }
            if (text.readingTime != null) {
                readingTime = text.readingTime;
            }
            suppressAds = text.suppressAds;
            showPushInline = text.showPushInline;
            source = mergeString(source, text.source);
            category = mergeString(category, text.category);
            newsletter = mergeString(newsletter, text.newsletter);
            pushImageUrl = mergeString(pushImageUrl, text.pushImageUrl);
        }
    }
}

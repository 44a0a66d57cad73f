/*
 * Holds the part of an article that a teaser needs and moves it between an Article, JSON text and
 * database columns. fromArticle copies twelve article values into the full constructor. toJSON and
 * fromJSON round-trip the whole object with Gson, which can build instances through the private
 * no-argument constructor. The nested converters turn the content type into its name and the image
 * into JSON text so that both fit string columns, and then turn them back.
 */
package de.eldelio.ntv.accessories.db;

import com.google.gson.Gson;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;


import logging.Logger;

import app.util2.LogUtil;

/**
 * Eine Instanz dieser Klasse enthält den Auszug der Artikelinformationen, die
 * für die Darstellung der Teaserelemente notwendig sind.
 *
 * Benötigt wird diese Klasse in der Datenbank.
 */
public class TeaserInfo
{
    private static final String TAG = LogUtil.getTag(TeaserInfo.class);

    /**
     * Maps a content type to its name and back. A null type becomes a null name, and turning a
     * name back is left entirely to ContentTypeEnum.getByName.
     */
    public static class ContentTypeConverter {
        public ContentTypeEnum fromString (final String value ) {
            return ContentTypeEnum.getByName( value );
        }

        public String toString(final ContentTypeEnum type) {
            return type == null ? null : type.getName();
        }
    }

    public static class ImageJsonConverter {
        public Image fromJson( final String json ) {
            return Image.fromJsonString(json);
        }

        /**
         * Returns null in two cases: the image is null, or building its JSON throws a
         * RuntimeException, which is logged and not passed on. A stored null therefore cannot tell
         * a missing image from one that failed to serialize.
         */
        public String toJson( final Image image ) {
            try {
                if ( image != null ) {
                    return image.toJsonObject().toString();
                }
            } catch ( RuntimeException je ) {
                Logger.log(TAG, "failed to burld JSON for image " + image.toString(), je );
            }
            return null;
        }
    }

    /**
     * A null article gives null instead of an exception. Otherwise the values follow the
     * constructor's parameter order, and since several are Strings, reordering either list would
     * compile and silently swap fields such as headline and subHeadline.
     */
    public static TeaserInfo fromArticle( Article article ) {
        return article != null ? new TeaserInfo(
            article.getId(),
            article.getContentType(),
            article.getChannel(),
            article.getPubDate(),
            article.getPubDateMillis(),
            article.getSubHeadline(),
            article.getHeadline(),
            article.getShortCopy(),
            article.getLinkUrl(),
            article.getImage(),
            article.hasAudioFeature(),
            article.isUpdated()
        ) : null;
    }

    /**
     * Gson fills fields by their names, so renaming a field changes which JSON key is read. Keys
     * absent from the JSON leave defaults, e.g. pubDateMillis stays 0 and image stays null.
     */
    public static TeaserInfo fromJSON( String json ){
        return new Gson().fromJson( json, TeaserInfo.class );
    }

    public String getChannel() {
        return channel;
    }

    public Boolean getHasAudio() {
        return hasAudio;
    }

    public String getHeadline() {
        return headline;
    }

    public String getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPubDate() {
        return pubDate;
    }

    public long getPubDateMillis() {
        return pubDateMillis;
    }

    public String getShortCopy() {
        return shortCopy;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public ContentTypeEnum getType() {
        return type;
    }

    public Boolean getUpdated() {
        return updated;
    }

    /**
     * id, type and channel have no setters; they are set only by the constructors or by Gson.
     */
    public void setHasAudio(Boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setPubDateMillis(long pubDateMillis) {
        this.pubDateMillis = pubDateMillis;
    }

    public void setShortCopy(String shortCopy) {
        this.shortCopy = shortCopy;
    }

    public void setSubHeadline(String subHeadline) {
        this.subHeadline = subHeadline;
    }
    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    /**
     * Gson leaves out fields that are null, and fromJSON then reads them back as null.
     */
    public String toJSON(){
        return new Gson().toJson( this );
    }

    /**
     * Takes the values in the same order that selectById in TeaserInfoDao_Impl passes its columns.
     */
    public TeaserInfo(
        String id,
        ContentTypeEnum type,
        String channel,
        String pubDate,
        long pubDateMillis,
        String subHeadline,
        String headline,
        String shortCopy,
        String linkUrl,
        Image image,
        Boolean hasAudio,
        Boolean updated
    ) {
        this.id = id;
        this.type = type;
        this.channel = channel;
        this.pubDate = pubDate;
        this.pubDateMillis = pubDateMillis;
        this.subHeadline = subHeadline;
        this.headline = headline;
        this.shortCopy = shortCopy;
        this.linkUrl = linkUrl;
        this.image = image;
        this.hasAudio = hasAudio;
        this.updated = updated;
    }

    private String id;
    private ContentTypeEnum type;
    private String channel;
    private String pubDate;
    private long pubDateMillis;
    private String subHeadline;
    private String headline;
    private String shortCopy;
    private String linkUrl;
    private Image image = null;
    /**
     * Boxed so that an unknown value (null) stays distinct from false; the DAO stores true, false
     * and null as 1, 0 and NULL.
     */
    private Boolean hasAudio;
    private Boolean updated;

    /**
     * Private, so only reflection such as Gson's can create an empty instance.
     */
    private TeaserInfo() {}
}

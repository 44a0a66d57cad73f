/*
 * Content of one banner: seven text fields for image, alt text, tag line, click targets, alignment
 * and MIME type, parcelable in a fixed order. Getters turn null into an empty string, and isValid
 * decides whether there is anything to show.
 */
package de.eldelio.ntv.data.ads;

import android.os.Parcel;
import android.os.Parcelable;

import de.eldelio.ntv.data.content.AdItem;
import de.eldelio.robotarms.util.StringUtils;

public class BannerAd implements Parcelable, AdItem {

    public BannerAd() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one side alone
     * shifts every later field.
     */
    protected BannerAd(Parcel in) {
        imageAltText = in.readString();
        imageUrl = in.readString();
        tagLine = in.readString();
        imageClickUrl = in.readString();
        textClickUrl = in.readString();
        imageAlignment = in.readString();
        imageMimeType = in.readString();
    }

    /**
     * Static CREATOR that Android uses to rebuild a BannerAd from a Parcel.
     */
    public static final Creator<BannerAd> CREATOR = new Creator<BannerAd>() {
        @Override
        public BannerAd createFromParcel(Parcel in) {
            return new BannerAd(in);
        }

        @Override
        public BannerAd[] newArray(int size) {
            return new BannerAd[size];
        }
    };

    private String imageAltText = null;
    private String imageUrl = null;
    private String tagLine = null;
    private String imageClickUrl = null;
    private String textClickUrl = null;
    private String imageAlignment = null;
    private String imageMimeType = null;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every getter passes its field through nullToEmpty, so callers get an empty string rather
     * than null.
     */
    public String getImageAlignment() {
        return StringUtils.nullToEmpty(this.imageAlignment);
    }

    public String getImageAltText() {
        return StringUtils.nullToEmpty(this.imageAltText);
    }

    public String getImageClickUrl() {
        return StringUtils.nullToEmpty(this.imageClickUrl);
    }

    public String getImageMimeType() {
        return StringUtils.nullToEmpty(this.imageMimeType);
    }

    public String getImageUrl() {
        return StringUtils.nullToEmpty(this.imageUrl);
    }

    public String getTagLine() {
        return StringUtils.nullToEmpty(this.tagLine);
    }

    public String getTextClickUrl() {
        return StringUtils.nullToEmpty(this.textClickUrl);
    }

    /**
     * Always false, and setScaling ignores its argument.
     */
    public boolean isScaling() {
        return false;
    }

    /**
     * Valid when either the tag line or the image URL has text: a null tag line with image URL
     * img.png is valid, while both null or empty is not.
     */
    public boolean isValid() {
        return StringUtils.nullToEmpty(this.tagLine).length() > 0 || StringUtils.nullToEmpty(this.imageUrl).length() > 0;
    }

    public void setImageAlignment(String imageAlignment) {
        this.imageAlignment = imageAlignment;
    }

    public void setImageAltText(String imageAltText) {
        this.imageAltText = imageAltText;
    }

    public void setImageClickUrl(String imageClickUrl) {
        this.imageClickUrl = imageClickUrl;
    }

    public void setImageMimeType(String imageMimeType) {
        this.imageMimeType = imageMimeType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setScaling(boolean scaling) {
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public void setTextClickUrl(String textClickUrl) {
        this.textClickUrl = textClickUrl;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imageAltText);
        out.writeString(imageUrl);
        out.writeString(tagLine);
        out.writeString(imageClickUrl);
        out.writeString(textClickUrl);
        out.writeString(imageAlignment);
        out.writeString(imageMimeType);
    }
}

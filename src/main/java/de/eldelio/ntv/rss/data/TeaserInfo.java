/*
 * Holds one news teaser: headline, sub-headline, short copy, web and app URLs, publishing date, id
 * and an optional Image. It can be built from JSON, written back to JSON, merged with another
 * teaser through updateFrom, and passed between Android components as a Parcelable. The Parcel
 * form writes the seven strings in a fixed order, then the image as a Serializable, and the Parcel
 * constructor reads them back in that same order.
 */
package de.eldelio.ntv.rss.data;

import android.os.Parcel;
import android.os.Parcelable;

import util.DateFormatter;

import de.eldelio.ntv.util.JsonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaserInfo implements Parcelable, Serializable {
	private static final String ID = "id";
	private static final String PUBLISHING_DATE = "pubDate";
	private static final String SUBHEADLINE = "subheadline";
	private static final String HEADLINE = "headline";
	private static final String SHORT_COPY = "shortCopy";
	private static final String EXTERNAL_URL = "webUrl";
	private static final String INTERNAL_URL = "appUrl";
	private static final String IMAGE = "image";

	public static final String SUBHEAD_BREAKING_NEWS = "BREAKING NEWS";

	private String headline = null;
	private String subHeadline = null;
	private String shortCopy = null;
	private String webUrl = null;
	private String appUrl = null;
	private Image image = null;
	private String pubDate = null;
	private String id = null;

	public TeaserInfo() {
	}

	/**
	 * Returns the second value unless it is null, in which case it returns the first. For example,
	 * update("old", null) gives "old" and update("old", "new") gives "new".
	 */
	protected <T> T update(T firstValue, T noneNullValue) {
		return noneNullValue != null ? noneNullValue : firstValue;
	}

	/**
	 * Merges another teaser into this one: each field takes the other's value when that value is
	 * non-null. A null can never clear a field, and a merged image is the same object as the other
	 * teaser's.
	 */
	public void updateFrom(TeaserInfo other) {
		headline = update(headline, other.headline);
		subHeadline = update(subHeadline, other.subHeadline);
		shortCopy = update(shortCopy, other.shortCopy);
		webUrl = update(webUrl, other.webUrl);
		appUrl = update(appUrl, other.appUrl);
		image = update(image, other.image);
		pubDate = update(pubDate, other.pubDate);
		id = update(id, other.id);
	}


	public static TeaserInfo fromJSON(JSONObject obj) throws JSONException {
		TeaserInfo info = new TeaserInfo();

		info.id = JsonUtils.optString(obj, ID);
		info.pubDate = JsonUtils.optString(obj, PUBLISHING_DATE);
		info.subHeadline = JsonUtils.optString(obj, SUBHEADLINE);
		info.headline = JsonUtils.optString(obj, HEADLINE);
		info.shortCopy = JsonUtils.optString(obj, SHORT_COPY);
		info.webUrl = JsonUtils.optString(obj, EXTERNAL_URL);
		info.appUrl = JsonUtils.optString(obj, INTERNAL_URL);
		// The image is parsed only when the key is present; getJSONObject throws a JSONException
		// if the value is not a JSON object.
		if (obj.has(IMAGE))
			info.image = Image.fromJSON(obj.getJSONObject(IMAGE));

		return info;
	}

	/**
	 * Null string fields are left out through putOpt, and the image is nested only when one is
	 * set, which matches what fromJSON expects.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject info = new JSONObject();

		info.putOpt(ID, id);
		info.putOpt(PUBLISHING_DATE, pubDate);
		info.putOpt(SUBHEADLINE, subHeadline);
		info.putOpt(HEADLINE, headline);
		info.putOpt(SHORT_COPY, shortCopy);
		info.putOpt(EXTERNAL_URL, webUrl);
		info.putOpt(INTERNAL_URL, appUrl);
		if (image != null)
			info.put(IMAGE, image.toJSON());

		return info;
	}


	/**
	 * @return the headline
	 */
	public String getHeadline() {
		return headline;
	}
	

	/**
	 * @return the subtitle
	 */
	public String getSubHeadline() {
		return subHeadline;
	}

	/**
	 * @return the shortcopy
	 */
	public String getShortCopy() {
		return shortCopy;
	}

	/**
	 * @return the webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}

	/**
	 * @return the appUrl
	 */
	public String getAppUrl() {
		return appUrl;
	}

	/**
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		// A full image URL takes precedence. Otherwise the base URL and file name are joined with
		// a slash, so base "img" and file "a.jpg" give "img/a.jpg". The method returns null only
		// when there is no image.
		if (image != null) {
			if (image.getImageURL() != null) {
				return image.getImageURL();
			} else {
				return (image.getBaseUrl() + "/" + image.getFileName());
			}
		}

		return null;
	}

	/**
	 * Sets the headline of a teaser
	 *
	 * @param headline
	 *            the new headline to set
	 */
	public void setHeadline(String headline) {
		this.headline = headline;
	}

	/**
	 * @param shortCopy
	 *            the shortCopy to set
	 */
	public void setShortCopy(String shortCopy) {
		this.shortCopy = shortCopy;
	}

	/**
	 * sets the web url
	 *
	 * @param webUrl
	 *            the webUrl to set
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Sets the internal app url
	 *
	 * @param appUrl
	 *            the appUrl to set
	 */
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	/**
	 * Sets the subtitle of a teaser
	 *
	 * @param subHeadline
	 *            the subHeadline to set
	 */
	public void setSubHeadline(String subHeadline) {
		this.subHeadline = subHeadline;
	}

	/**
	 * Sets the image of the teaser
	 *
	 * @param image the image to set
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	public String getPubDate() {
		return pubDate;
	}


	/**
	 * Stores the date as a string in the pattern day.month.year hour:minute, so getPubDate returns
	 * that text and not a Date.
	 */
	public void setPubDate(Date date) {
		this.pubDate = DateFormatter.format(date, "dd.MM.yyyy HH:mm");
	}


	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	 /**
	  * Android's Parcelable mechanism uses this to rebuild a teaser through the Parcel
	  * constructor.
	  */
	 public static Parcelable.Creator<TeaserInfo> CREATOR = new Parcelable.Creator<TeaserInfo>() {
		    public TeaserInfo createFromParcel(Parcel in) {
		      return new TeaserInfo(in);
		    }

		    public TeaserInfo[] newArray(int size) {
		      return new TeaserInfo[size];
		    }
		  };

	/**
	 * Copies field by field; the Image is shared with other, not duplicated.
	 */
	public TeaserInfo(TeaserInfo other)
	{
		this.headline =  other.headline;
		this.subHeadline =   other.subHeadline;
		this.shortCopy = other.shortCopy;
		this.webUrl = other.webUrl;
		this.appUrl = other.appUrl;
		this.image = other.image;
		this.pubDate = other.pubDate;
		this.id = other.id;
	}

	public TeaserInfo(Parcel parcel)
	{
		// The reads must follow the order of the writes in writeToParcel: id, pubDate, headline,
		// subHeadline, shortCopy, webUrl, appUrl, then the image. Any change to one side must be
		// made to the other.
		this.id = parcel.readString();
		this.pubDate = parcel.readString();
		this.headline =  parcel.readString();
		this.subHeadline =   parcel.readString();
		this.shortCopy = parcel.readString();
		this.webUrl = parcel.readString();
		this.appUrl = parcel.readString();
		this.image = (Image)parcel.readSerializable();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each string passes through DateFormatter.nullToEmpty before it is written, in the order
		// the Parcel constructor reads them.
		dest.writeString(DateFormatter.nullToEmpty(id));
		dest.writeString(DateFormatter.nullToEmpty(pubDate));
		dest.writeString(DateFormatter.nullToEmpty(headline));
		dest.writeString(DateFormatter.nullToEmpty(subHeadline));
		dest.writeString(DateFormatter.nullToEmpty(shortCopy));
		dest.writeString(DateFormatter.nullToEmpty(webUrl));
		dest.writeString(DateFormatter.nullToEmpty(appUrl));
		// A null image is written as null, so the receiver reads back null too.
		dest.writeSerializable(this.image);
	}

	@Override
	public String toString() {
		return "TeaserInfo{" +
			"headline='" + headline + '\'' +
			", subHeadline='" + subHeadline + '\'' +
			", shortCopy='" + shortCopy + '\'' +
			", webUrl='" + webUrl + '\'' +
			", appUrl='" + appUrl + '\'' +
			", image=" + image +
			", pubDate='" + pubDate + '\'' +
			", id='" + id + '\'' +
			'}';
	}


}

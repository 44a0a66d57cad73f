/*
 * Holds the data of one teaser image, read from a JSON object and written back under the same
 * keys. It implements Serializable so TeaserInfo can write it into a Parcel with
 * writeSerializable.
 */
package de.eldelio.ntv.rss.data;

import de.eldelio.ntv.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Image implements Serializable {

	/**
	 * These keys are used by both fromJSON and toJSON, so an object written by toJSON is read back
	 * field for field by fromJSON.
	 */
	private static String CAPTION_KEY = "caption";
	private static String IMAGE_URL_KEY = "imageurl";
	private static String BASE_URL_KEY = "baseurl";
	private static String FILE_NAME_KEY = "fileName";
	private static String WIDTH_KEY = "width";
	private static String HEIGHT_KEY = "height";
	private static String CREDITS_KEY = "credits";

	
	private String caption;
	private String imageURL;
	private String baseUrl;
	private String fileName;
	private int width;
	private int height;
	private String credits;
	
	/**
	 * The string fields come from JsonUtils.optString, and width and height default to 0 when
	 * their keys are absent.
	 */
	public static Image fromJSON(JSONObject obj) throws JSONException {
		Image img = new Image();
		img.caption = JsonUtils.optString(obj, CAPTION_KEY);
		img.imageURL = JsonUtils.optString(obj, IMAGE_URL_KEY);
		img.baseUrl = JsonUtils.optString(obj, BASE_URL_KEY);
		img.fileName = JsonUtils.optString(obj, FILE_NAME_KEY);
		img.width = JsonUtils.optInt(obj, WIDTH_KEY, 0);
		img.height = JsonUtils.optInt(obj, HEIGHT_KEY, 0);
		img.credits = JsonUtils.optString(obj, CREDITS_KEY);
		return img;
	}

	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * @return the imageURL
	 */
	public String getImageURL() {
		return imageURL;
	}
	


	/**
	 * @return the base URL
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}
	

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * @return the credits
	 */
	public String getCredits() {
		return credits;
	}
	
	

	
	 /**
	 * @param baseUrl the baseUrl to set
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * putOpt leaves out any key whose value is null, so a null caption produces no caption key.
	 * put always writes width and height, even when they are 0.
	 */
	public JSONObject toJSON() throws JSONException
	 {
		JSONObject img = new JSONObject();

		img.putOpt(CAPTION_KEY,caption);
		img.putOpt(IMAGE_URL_KEY,imageURL);
		img.putOpt(BASE_URL_KEY,baseUrl);
		img.putOpt(FILE_NAME_KEY,fileName);
		img.put(WIDTH_KEY, width);
		img.put(HEIGHT_KEY, height);
		img.putOpt(CREDITS_KEY,credits);

		return img;
	 }

	@Override
	public String toString() {
		return "Image{" +
			"caption='" + caption + '\'' +
			", imageURL='" + imageURL + '\'' +
			", baseUrl='" + baseUrl + '\'' +
			", fileName='" + fileName + '\'' +
			", width=" + width +
			", height=" + height +
			", credits='" + credits + '\'' +
			'}';
	}

}

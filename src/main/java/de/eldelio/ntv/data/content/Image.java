package de.eldelio.ntv.data.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Ein Bild eines Artikels. Dynamische Bilder werden aus Basis-URL und Dateiname für Format und
 * Breite berechnet (Utils.getUrl); statische haben eine fertige URL und je Seitenverhältnis
 * ("16-9", "4-3" ...) einen eigenen Ausschnitt.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = -1405436186573620581L;

    private static final String JSON_IMAGE_URL = "imageUrl";
    private static final String JSON_BASE_URL = "baseUrl";
    private static final String JSON_FILE_NAME = "fileName";
    private static final String JSON_STATIC = "static";
    private static final String JSON_OFFLINE = "offline";
    private static final String JSON_WIDTH = "width";
    private static final String JSON_HEIGHT = "height";
    private static final String JSON_CAPTION = "caption";
    private static final String JSON_CREDITS = "credits";
    private static final String JSON_CROPS = "crops";

    private String imageUrl;
    private String baseUrl;
    private String fileName;
    private boolean isStatic;
    private boolean offline;
    private int width = -1;
    private int height = -1;
    private String caption;
    private String credits;
    private String imageData;
    private final HashMap<String, String> croppedImageUrls = new HashMap<String, String>();

    public Image() {
    }

    /**
     * Copy of another image, crops included.
     */
    public Image(final Image other) {
        imageUrl = other.imageUrl;
        baseUrl = other.baseUrl;
        fileName = other.fileName;
        isStatic = other.isStatic;
        offline = other.offline;
        width = other.width;
        height = other.height;
        caption = other.caption;
        credits = other.credits;
        imageData = other.imageData;
        croppedImageUrls.putAll(other.croppedImageUrls);
    }

    /**
     * Reads what toJsonObject wrote.
     */
    public Image(final JSONObject json) {
        imageUrl = json.optString(JSON_IMAGE_URL, null);
        baseUrl = json.optString(JSON_BASE_URL, null);
        fileName = json.optString(JSON_FILE_NAME, null);
        isStatic = json.optBoolean(JSON_STATIC);
        offline = json.optBoolean(JSON_OFFLINE);
        width = json.optInt(JSON_WIDTH, -1);
        height = json.optInt(JSON_HEIGHT, -1);
        caption = json.optString(JSON_CAPTION, null);
        credits = json.optString(JSON_CREDITS, null);
        final JSONObject crops = json.optJSONObject(JSON_CROPS);
        if (crops != null) {
            for (final Iterator<String> keys = crops.keys(); keys.hasNext(); ) {
                final String format = keys.next();
                croppedImageUrls.put(format, crops.optString(format));
            }
        }
    }

    /**
     * Null for null, empty or unreadable JSON.
     */
    public static Image fromJsonString(final String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Image(new JSONObject(json));
        } catch (final JSONException e) {
            return null;
        }
    }

    public JSONObject toJsonObject() {
        final JSONObject json = new JSONObject();
        try {
            json.putOpt(JSON_IMAGE_URL, imageUrl);
            json.putOpt(JSON_BASE_URL, baseUrl);
            json.putOpt(JSON_FILE_NAME, fileName);
            json.put(JSON_STATIC, isStatic);
            json.put(JSON_OFFLINE, offline);
            json.put(JSON_WIDTH, width);
            json.put(JSON_HEIGHT, height);
            json.putOpt(JSON_CAPTION, caption);
            json.putOpt(JSON_CREDITS, credits);
            if (!croppedImageUrls.isEmpty()) {
                json.put(JSON_CROPS, new JSONObject(croppedImageUrls));
            }
        } catch (final JSONException e) {
            // only thrown for non-finite numbers, which an image does not hold
        }
        return json;
    }

    public JSONObject toJSON() throws JSONException {
        return toJsonObject();
    }

    public JSONObject toJson() {
        return toJsonObject();
    }

    /**
     * The ready-made URL (static images, or the local file of an offline copy).
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageURL() {
        return imageUrl;
    }

    public String getUrl() {
        return imageUrl;
    }

    public String getSourceUrl() {
        return imageUrl;
    }

    public void setImageURL(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(final String url) {
        setImageURL(url);
    }

    /**
     * The local path of an offline copy, null for an image that is loaded from the net.
     */
    public String getPath() {
        return offline ? imageUrl : null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Static images (and offline copies) are not computed from base URL and file name.
     */
    public boolean isStatic() {
        return isStatic || offline;
    }

    public void setStatic(final boolean isStatic) {
        this.isStatic = isStatic;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(final boolean offline) {
        this.offline = offline;
    }

    /**
     * Adds the URL of the crop for a format such as "16-9".
     */
    public void addCroppedImageUrl(final String format, final String url) {
        croppedImageUrls.put(format, url);
    }

    public void addVariant(final String format, final String url) {
        addCroppedImageUrl(format, url);
    }

    /**
     * The crop for the aspect ratio x:y, else the image URL.
     */
    public String getStaticImage(final int x, final int y) {
        final String crop = croppedImageUrls.get(x + "-" + y);
        return crop != null ? crop : imageUrl;
    }

    public Map<String, String> getCroppedImageUrls() {
        return croppedImageUrls;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(final String caption) {
        this.caption = caption;
    }

    public String getCredits() {
        return credits;
    }

    public String getCredit() {
        return credits;
    }

    public void setCredits(final String credits) {
        this.credits = credits;
    }

    /**
     * The image itself, Base64 encoded, for receivers that cannot load URLs (the watch).
     */
    public String getImageData() {
        return imageData;
    }

    public void setImageData(final String imageData) {
        this.imageData = imageData;
    }

    @Override
    public String toString() {
        return "Image{" + (isStatic() ? imageUrl : baseUrl + "…/" + fileName) + "}";
    }
}

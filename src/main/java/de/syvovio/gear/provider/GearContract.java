/*
 * Turns articles, stored teasers and their images into the JSON objects sent to the watch, using
 * the key constants declared here. Each field goes in through putOpt, which in org.json skips null
 * values, so missing fields are left out rather than written as null. A JSONException is printed
 * and the object built so far is returned, so callers always get a non-null, possibly partial
 * object. The teaser overloads nest the image object produced by toJSON(Image) under the image
 * key.
 */
package de.syvovio.gear.provider;

import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.Image;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * legt alle Schlüssel für den Inhalt fest, der mitgesendet wird.
 */

public class GearContract {

    /**
     * Key names the receiving side reads; changing one breaks the watch's parsing of that field.
     */
    static final String JSON_TEASER_ID = "id";
    static final String JSON_TEASER_PUBLISHING_DATE = "pubDate";
    static final String JSON_TEASER_SUBHEADLINE = "subheadline";
    static final String JSON_TEASER_HEADLINE = "headline";
    static final String JSON_TEASER_SHORT_COPY = "shortCopy";
    static final String JSON_TEASER_EXTERNAL_URL = "webUrl";
    static final String JSON_TEASER_INTERNAL_URL = "appUrl";
    static final String JSON_TEASER_IMAGE = "image";
    static final String JSON_IMAGE_FILE_NAME = "fileName";
    static final String JSON_IMAGE_BASE_URL = "baseurl";
    static final String JSON_IMAGE_IMAGE_URL = "imageurl";
    static final String JSON_IMAGE_CAPTION = "caption";
    static final String JSON_IMAGE_HEIGHT = "height";
    static final String JSON_IMAGE_WIDTH = "width";
    static final String JSON_IMAGE_CREDITS = "credits";

    /**
     * Builds the teaser JSON from a full Article; GearProviderService uses it for the
     * breaking-news alert payload.
     */
    public static JSONObject toJSON(Article article) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt(JSON_TEASER_ID, article.getId());
            object.putOpt(JSON_TEASER_PUBLISHING_DATE, article.getPubDate());
            object.putOpt(JSON_TEASER_SUBHEADLINE, article.getSubHeadline());
            object.putOpt(JSON_TEASER_HEADLINE, article.getHeadline());
            object.putOpt(JSON_TEASER_SHORT_COPY, article.getShortCopy());
            object.putOpt(JSON_TEASER_EXTERNAL_URL, article.getLinkUrl());
            object.putOpt(JSON_TEASER_INTERNAL_URL, article.getLinkUrl());

            // Without an image the image key is left out entirely, rather than written as an empty
            // object.
            if (article.getImage() != null) {
                object.put(JSON_TEASER_IMAGE, toJSON(article.getImage()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;

    }

    /**
     * Mirrors the Article overload field for field, so a stored teaser and a pushed article
     * produce the same key layout.
     */
    public static JSONObject toJSON(TeaserInfo article) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt(JSON_TEASER_ID, article.getId());
            object.putOpt(JSON_TEASER_PUBLISHING_DATE, article.getPubDate());
            object.putOpt(JSON_TEASER_SUBHEADLINE, article.getSubHeadline());
            object.putOpt(JSON_TEASER_HEADLINE, article.getHeadline());
            object.putOpt(JSON_TEASER_SHORT_COPY, article.getShortCopy());
            object.putOpt(JSON_TEASER_EXTERNAL_URL, article.getLinkUrl());
            object.putOpt(JSON_TEASER_INTERNAL_URL, article.getLinkUrl());
            if (article.getImage() != null) {
                object.put(JSON_TEASER_IMAGE, toJSON(article.getImage()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns an empty object for a null image, so callers need not check for null.
     */
    public static JSONObject toJSON(Image image) {
        JSONObject object = new JSONObject();
        if (image != null) {
            try {
                object.putOpt(JSON_IMAGE_CAPTION, image.getCaption());
                object.putOpt(JSON_IMAGE_IMAGE_URL, image.getImageUrl());
                object.putOpt(JSON_IMAGE_BASE_URL, image.getBaseUrl());
                object.putOpt(JSON_IMAGE_FILE_NAME, image.getFileName());
                // Width and height go in through put, not putOpt, because they are primitives and
                // are always written, even when zero.
                object.put(JSON_IMAGE_WIDTH, image.getWidth());
                object.put(JSON_IMAGE_HEIGHT, image.getHeight());
                object.putOpt(JSON_IMAGE_CREDITS, image.getCredits());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}

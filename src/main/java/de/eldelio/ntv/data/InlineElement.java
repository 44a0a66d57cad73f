/*
 * Groups one or more inline articles with an id, title, orientation and flags for advertising and
 * privacy consent. fromArticle wraps a single article, copying its id, orientation and advertising
 * flag and deriving a title from its content type. The query methods scan the held articles for a
 * given content type or for external content.
 */
package de.eldelio.ntv.data;

import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InlineElement implements Serializable {

    private static final long serialVersionUID = 2609699061208899776L;
    /**
     * Starts empty. getElements returns this same list, so changes made by callers show up here.
     */
    private List<Article> elements = new ArrayList<Article>();
    private String id = null;
    private String title;
    private String vendor;
    private InlineElement.Orientation orientation;
    private String groupType;
    private boolean privacyPolicyRequired = false;
    private boolean advertisement = false;

    public void addElement(Article el) {
        this.elements.add(el);
    }

    public boolean containsContentType(ContentTypeEnum contentType) {
        for (Article article : elements) {
            // Compared with ==, so a null argument matches articles that have no content type.
            if (contentType == article.getContentType()) {
                return true;
            }
        }
        return false;
    }

    public static InlineElement fromArticle(Article inlineArticle) {
        InlineElement ie = new InlineElement();
        ie.addElement(inlineArticle);
        ie.setId(inlineArticle.getId());
        ie.setOrientation(inlineArticle.getOrientation());
        ie.setAdvertisement(inlineArticle.isAdvertisement());
        // Only video, livestream, image gallery and chart get a title; any other type leaves the
        // title null.
        if (inlineArticle.getContentType() == ContentTypeEnum.VIDEO) {
            ie.setTitle("VIDEO");
        } else if (inlineArticle.getContentType() == ContentTypeEnum.STREAM_VIDEO) {
            ie.setTitle("LIVESTREAM");
        } else if (inlineArticle.getContentType() == ContentTypeEnum.IMAGE_GALLERY) {
            ie.setTitle("BILDERSERIE");
        } else if (inlineArticle.getContentType() == ContentTypeEnum.CHART) {
            ie.setTitle("CHART");
        }
        // Only external content carries a privacy flag; for other articles it stays false.
        if (inlineArticle instanceof ExternalContent) {
            ExternalContent exco = (ExternalContent) inlineArticle;
            ie.privacyPolicyRequired = exco.isPrivacyPolicyRequired();
        }
        return ie;
    }

    public List getElements() {
        return this.elements;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public String getId() {
        return this.id;
    }

    public InlineElement.Orientation getOrientation() {
        return this.orientation;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean hasExternalContent() {
        for (Article art : elements) {
            // Each article needs a non-null content type, or this call throws.
            if (art.getContentType().isExternalContent()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAdvertisement() {
        return this.advertisement;
    }

    public boolean isPrivacyPolicyRequired() {
        return privacyPolicyRequired;
    }

    public void setAdvertisement(boolean advertisement) {
        this.advertisement = advertisement;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrientation(InlineElement.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setOrientationByName(String string) {
        try {
            // Case-insensitive, so "left" gives LEFT. An unknown name or a null string lands in
            // the catch and clears the orientation.
            this.orientation = InlineElement.Orientation.valueOf(string.toUpperCase());
        } catch (Exception e) {
            orientation = null;
        }
    }

    public void setPrivacyPolicyRequired(boolean privacyPolicyRequired) {
        this.privacyPolicyRequired = privacyPolicyRequired;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public enum Orientation {
        LEFT,
        RIGHT,
        CENTER,
        FULL
    }
}

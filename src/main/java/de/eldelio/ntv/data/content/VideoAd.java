package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * Die Pre-Roll-Werbung eines Videos: woher sie kommt und was die Werbeanfrage über das Video
 * sagt.
 */
public class VideoAd implements Serializable {

    private static final long serialVersionUID = 6203412883651280946L;

    /**
     * Länge des Inhalts, für die Auswahl der Werbung.
     */
    public enum ContentForm {
        SHORT("short"),
        LONG("long");

        private final String name;

        ContentForm(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final String url;
    private final String category;
    private final String tags;
    private final String contentForm;
    private final boolean prefix;

    public VideoAd(final String url, final String category, final String tags, final String contentForm, final boolean prefix) {
        this.url = url;
        this.category = category;
        this.tags = tags;
        this.contentForm = contentForm;
        this.prefix = prefix;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getTags() {
        return tags;
    }

    public String getContentForm() {
        return contentForm;
    }

    /**
     * The category is prefixed with the app's ad unit.
     */
    public boolean isPrefix() {
        return prefix;
    }
}

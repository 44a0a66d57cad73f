package de.eldelio.ntv.data.content;

/**
 * Inhaltstyp eines Artikels. Der Name ist der Wert des Attributs ntv:contenttype im Feed und der
 * Host von ntv-Links (ntv://video?id=...).
 */
public enum ContentTypeEnum {
    UNSPECIFIED("unspecified"),
    NONE("none"),
    TEXT("text"),
    IMAGE("image"),
    IMAGE_360("image_360"),
    IMAGE_GALLERY("image_gallery"),
    IMAGE_TEASER("image_teaser"),
    VIDEO("video"),
    VIDEO_360("video_360"),
    SPECIAL_VIDEO("special_video"),
    STREAM_VIDEO("stream_video"),
    VIDEO_EXTERNAL("video_external"),
    AUDIO("audio"),
    STREAM_AUDIO("stream_audio"),
    MEDIA_CHAPTER("media_chapter"),
    AUTHOR("author"),
    EMBEDDABLE("embeddable"),
    EXTERNAL("external"),
    WEBCONTENT("webcontent"),
    INFOBOX("infobox"),
    QUOTESBOX("quotesbox"),
    CHART("chart"),
    TWITTER("twitter"),
    YOUTUBE("youtube"),
    MAP("map");

    private final String name;

    ContentTypeEnum(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Content that a third party serves (embeds, social media, maps, external videos).
     */
    public boolean isExternalContent() {
        switch (this) {
            case EMBEDDABLE:
            case EXTERNAL:
            case VIDEO_EXTERNAL:
            case TWITTER:
            case YOUTUBE:
            case MAP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Case is ignored; a null or unknown name gives UNSPECIFIED.
     */
    public static ContentTypeEnum getByName(final String name) {
        if (name != null) {
            for (final ContentTypeEnum type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return UNSPECIFIED;
    }
}

/*
 * An article that carries a file URL and its MIME type; the caller supplies the content type.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

/**
 * Inhalt aus einer Datei (z.B. ein 360°-Bild), die der Feed mit URL und MIME-Typ nennt.
 */
public class BinaryContent extends Article {

    private static final long serialVersionUID = 2771630094305307466L;

    private String binaryUrl;
    private String mimeType;

    public BinaryContent(final ContentTypeEnum contentType) {
        super(contentType);
    }

    public String getBinaryUrl() {
        return binaryUrl;
    }

    public void setBinaryUrl(final String binaryUrl) {
        this.binaryUrl = binaryUrl;
    }

    /**
     * Another name for setBinaryUrl, so both setters write the same field.
     */
    public void setBinaryContentUrl(final String binaryUrl) {
        setBinaryUrl(binaryUrl);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }
}

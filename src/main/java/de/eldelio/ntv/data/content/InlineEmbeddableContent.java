package de.eldelio.ntv.data.content;

import app.util2.CommonUtils;

import de.eldelio.ntv.data.Article;

/**
 * Eine Einbettung eines Dritten (Post, Karte, Umfrage) mit ihrem HTML-Code.
 */
public class InlineEmbeddableContent extends ExternalContent {

    private static final long serialVersionUID = -1906734389154021316L;

    private String embedCode;

    public InlineEmbeddableContent() {
        super(ContentTypeEnum.EMBEDDABLE);
    }

    public InlineEmbeddableContent(final ContentTypeEnum contentType) {
        super(contentType);
    }

    public String getEmbedCode() {
        return embedCode;
    }

    /**
     * The HTML code of the embed.
     */
    public void setEmbedCode(final String embedCode) {
        this.embedCode = embedCode;
    }

    /**
     * The embed code as HTML, the empty string without one.
     */
    public String getEmbedHtml() {
        return CommonUtils.nullToEmpty(embedCode);
    }

    @Override
    public void copyFrom(final Article other) {
        super.copyFrom(other);
        if (other instanceof InlineEmbeddableContent && other != this) {
            embedCode = mergeString(embedCode, ((InlineEmbeddableContent) other).embedCode);
        }
    }
}

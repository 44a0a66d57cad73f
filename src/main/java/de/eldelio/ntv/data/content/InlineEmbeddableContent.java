package de.eldelio.ntv.data.content;

public class InlineEmbeddableContent extends ExternalContent {

    public InlineEmbeddableContent() {
        super(ContentTypeEnum.EMBEDDABLE);
    }
}

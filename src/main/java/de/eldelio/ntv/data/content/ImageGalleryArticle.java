package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class ImageGalleryArticle extends Article {

    public ImageGalleryArticle() {
        super(ContentTypeEnum.IMAGE_GALLERY);
    }
}

package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A part of a news update: its chapter marks and the articles it is about.
 */
public class MediaRelation implements Serializable {

    private static final long serialVersionUID = 6303218740104213151L;

    private final List<MediaChapter> chapters = new ArrayList<MediaChapter>();
    private final List<Article> articles = new ArrayList<Article>();

    public List<MediaChapter> getChapters() {
        return chapters;
    }

    public List<Article> getArticles() {
        return articles;
    }
}

package de.eldelio.ntv.rss.data;

import java.io.Serializable;

/**
 * Article data that a loading error may carry along.
 */
public class ArticleData implements Serializable {
	private static final long serialVersionUID = 1L;
}

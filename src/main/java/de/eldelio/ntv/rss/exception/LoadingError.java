/*
 * A Throwable subclass for loading errors. setArticleData attaches a list of TeaserInfo items;
 * with only the default constructor, every field starts as null.
 */
package de.eldelio.ntv.rss.exception;

import de.eldelio.ntv.rss.data.ArticleData;
import de.eldelio.ntv.rss.data.TeaserInfo;

import java.util.HashMap;
import java.util.List;

public class LoadingError extends Throwable
{
    private static final long serialVersionUID = -5758820493890910261L;

	private HashMap<Integer, Throwable> errorMap;

    private ArticleData data;

    private List<TeaserInfo> articleData;

    public void setArticleData(final List<TeaserInfo> data) 
    {
        this.articleData = data;
    }
}

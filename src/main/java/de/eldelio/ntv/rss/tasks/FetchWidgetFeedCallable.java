package de.eldelio.ntv.rss.tasks;

import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.rss.data.Feed;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.ntv.rss.xmlparser.Parser;
import de.eldelio.ntv.rss.xmlparser.documents.FeedHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class FetchWidgetFeedCallable implements Callable<ArrayList<TeaserInfo>> {

    private final String url;

    public FetchWidgetFeedCallable(String url) {
        this.url = url;
    }

    /**
     * Returns null when there is no WebServiceCaller instance, doGet yields no stream or parsing yields no feed. A parsed
     * feed without entries gives an empty list instead. SAX and IO errors from parsing propagate
     * out of call().
     */
    @Override
    public ArrayList<TeaserInfo> call() throws Exception {
        ArrayList<TeaserInfo> teaserInfos = null;

        WebServiceCaller instance = WebServiceCaller.getInstance();
        if (instance != null) {
            final InputStream stream = instance.doGet(url);
            if (stream != null) {
                Feed feed = Parser.parse(stream, new FeedHandler());
                if (feed != null) {
                    teaserInfos = feed.getEntries();
                }
            }
        }

        return teaserInfos;
    }

}

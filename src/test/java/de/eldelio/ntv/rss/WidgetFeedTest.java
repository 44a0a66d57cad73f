package de.eldelio.ntv.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import contentserver.ContentServer;
import de.eldelio.ntv.rss.data.Feed;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.ntv.rss.xmlparser.Parser;
import de.eldelio.ntv.rss.xmlparser.documents.FeedHandler;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the widget's news feed (Atom with the app's namespace) becomes its teasers.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetFeedTest {

    @Test
    public void entriesOfTheServersTopNewsBecomeTeasersInOrder() throws Exception {
        ContentServer.start();
        Feed feed;
        try (InputStream in = new URL("http://localhost:8765/rss/topnews.xml").openStream()) {
            feed = Parser.parse(in, new FeedHandler());
        }

        assertEquals(2, feed.getEntries().size());
        TeaserInfo first = feed.getEntries().get(0);
        assertEquals("1001", first.getId());
        assertEquals("Bundestag beschließt den Haushalt", first.getHeadline());
        assertEquals("Nach langer Debatte", first.getSubHeadline());
        assertEquals("http://localhost:8765/web/index.html?article=1001", first.getWebUrl());
        assertTrue(first.getImageUrl().startsWith("http://localhost:8765/img/") && first.getImageUrl().endsWith("/politik.png"));
        assertTrue(first.getPubDate(), first.getPubDate().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:30"));
        assertEquals("1002", feed.getEntries().get(1).getId());
    }
}

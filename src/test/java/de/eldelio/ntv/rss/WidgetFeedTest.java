/*
 * Checks how Atom feeds carrying the app's namespace are parsed into a Feed of TeaserInfo entries,
 * always through Parser.parse with a fresh FeedHandler. The first test starts the content server
 * and reads its top-news feed over a local port. The second parses an inline document in which an
 * image element has no file name. The third writes a teaser without an image to a Parcel and reads
 * it back.
 */
package de.eldelio.ntv.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import contentserver.ContentServer;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.rss.data.Feed;
import de.eldelio.ntv.rss.data.TeaserInfo;
import de.eldelio.ntv.rss.xmlparser.Parser;
import de.eldelio.ntv.rss.xmlparser.documents.FeedHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        // The server must be running before the URL below is opened, or openStream fails to
        // connect.
        ContentServer.start();
        Feed feed;
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream in = new URL("http://localhost:8765/rss/topnews.xml").openStream()) {
            feed = Parser.parse(in, new FeedHandler());
        }

        assertEquals(2, feed.getEntries().size());
        TeaserInfo first = feed.getEntries().get(0);
        assertEquals("1001", first.getId());
        assertEquals("Bundestag beschließt den Haushalt", first.getHeadline());
        assertEquals("Nach langer Debatte", first.getSubHeadline());
        assertEquals("http://localhost:8765/web/index.html?article=1001", first.getWebUrl());
        // Only the prefix and the file name are pinned, so the image URL may carry any path
        // segment between them.
        assertTrue(first.getImageUrl().startsWith("http://localhost:8765/img/") && first.getImageUrl().endsWith("/politik.png"));
        // Only the minutes are fixed at 30, so the check passes for any hour the date is rendered
        // in; the actual value is the failure message.
        assertTrue(first.getPubDate(), first.getPubDate().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:30"));
        assertEquals("1002", feed.getEntries().get(1).getId());
    }

    @Test
    public void anImageWithoutFileNameKeepsTheFeed() throws Exception {
        // Atom is the default namespace and prefix c is bound to the app namespace; the first
        // entry's image has a base URL but no file name.
        String xml = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:c=\"" + Constants.NAMESPACE_NTV_URI + "\">"
                + "<entry><id>1</id><title>A</title><c:image c:baseurl=\"http://localhost:8765/img/\"/></entry>"
                + "<entry><id>2</id><title>B</title></entry></feed>";
        Feed feed = Parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new FeedHandler());

        // Both entries must survive, so an incomplete image may not stop the handler from reading
        // later entries.
        assertEquals(2, feed.getEntries().size());
        assertEquals("2", feed.getEntries().get(1).getId());
    }

    @Test
    public void aTeaserWithoutImageComesBackFromAParcelWithoutImage() {
        TeaserInfo teaser = new TeaserInfo();
        teaser.setId("1");
        Parcel parcel = Parcel.obtain();
        teaser.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed because writing leaves the position at the end, where
        // the creator would find nothing to read.
        parcel.setDataPosition(0);
        TeaserInfo read = TeaserInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("1", read.getId());
        assertNull(read.getImageUrl());
        // Writing to the parcel must not give the original teaser an image either.
        assertNull(teaser.getImageUrl());
    }
}

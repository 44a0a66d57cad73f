/*
 * Feeds handwritten XML through XmlParser.parse2, with a FeedHandler or an ArticleFeedParser, and
 * checks the objects that come out. Each document uses short namespace URNs, which document()
 * rewrites into the server's URIs; it is then encoded as UTF-8 and parsed from memory. The cases
 * cover teasers of each content type, breaking news, pixels and ads, a group's ad mark, a missing
 * feed type, malformed XML, article bodies, nameless fields and story elements.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.content2.ContentHandlerEnvironment;
import app.xml.base.DelegatingHandler;
import app.xml.base.XmlParser;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/**
 * How the feed and article documents become the app's content: the feed's groups of teasers of
 * each content type, its breaking news, meta pixels and ads, and the media of articles.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

    /**
     * Binds the c and c13 prefixes used by every document here; document() matches and replaces
     * these URNs, so the parsed XML carries the server's namespaces.
     */
    private static final String NS = "xmlns:c=\"urn:content:ns:1.0\" xmlns:c13=\"urn:content:ns:1.3\"";

    /**
     * A new environment for each parse, built on the Robolectric application typed as
     * NtvApplication.
     */
    private static ContentHandlerEnvironment environment() {
        return new ContentHandlerEnvironment(ApplicationProvider.<NtvApplication>getApplicationContext());
    }

    /** The content server's namespace URIs, as it serves them. */
    private static String document(String xml) {
        return xml.replace("urn:content:ns:1.0", "http://www.n-tv.de/mobile/common/1.0")
                .replace("urn:content:ns:1.3", "http://www.n-tv.de/mobile/common/1.3");
    }

    /**
     * T comes from the caller's variable, so one helper yields a Feed, a ContentItem or a
     * TextArticle in the tests below.
     */
    private static <T> T parse(String xml, DelegatingHandler handler) throws Exception {
        return XmlParser.parse2(new ByteArrayInputStream(document(xml).getBytes(StandardCharsets.UTF_8)), handler);
    }

    /**
     * Every article gets a URL under /articles/ on the local server and a headline field before
     * inner: article("text", "1001", "") gives the headline "Headline 1001" that the tests assert.
     */
    private static String article(String type, String id, String inner) {
        return "<c:article c:contenttype=\"" + type + "\" c:id=\"" + id + "\" c:url=\"http://localhost:8765/articles/" + id + ".xml\">"
                + "<c:field c:name=\"headline\">Headline " + id + "</c:field>" + inner + "</c:article>";
    }

    @Test
    public void feedGroupsHoldTeasersOfEachContentType() throws Exception {
        // One group holds a text article with an image, a video and an audio article with their
        // URLs, and an external teaser from the 1.3 namespace; the checks below rely on that
        // order.
        Feed feed = parse("<c:feed " + NS + " c:type=\"section\" c:timestamp=\"2024-05-17T10:00:00+02:00\">"
                + "<c:group c:name=\"Mix\">"
                + article("text", "1001", "<c:image c:type=\"static\" c:url=\"http://localhost:8765/img/politik.png\" c:width=\"160\" c:height=\"90\"/>")
                + article("video", "2001", "<c:videourl c:format=\"android\" c:url=\"http://localhost:8765/media/video.mp4\"/>")
                + article("audio", "3001", "<c:audiourl c:format=\"mp3\" c:url=\"http://localhost:8765/media/audio.mp3\"/>")
                + "<c13:externalteaser c:url=\"http://localhost:8765/web/index.html\" c:name=\"Extern\"><c:field name=\"headline\">Woanders</c:field></c13:externalteaser>"
                + "</c:group></c:feed>", new FeedHandler(environment(), null));

        assertEquals(1, feed.getSections().size());
        Section group = feed.getSections().get(0);
        assertEquals("Mix", group.getTitle());
        List<ContentItem> items = group.getItems();
        assertEquals(4, items.size());
        assertTrue(items.get(0) instanceof TextArticle);
        assertEquals("Headline 1001", ((Article) items.get(0)).getHeadline());
        assertEquals("http://localhost:8765/img/politik.png", ((Article) items.get(0)).getImage().getImageURL());
        assertEquals("http://localhost:8765/media/video.mp4", ((VideoArticle) items.get(1)).getVideoUrl());
        // The audio URL is read back through getFallbackUrl.
        assertEquals("http://localhost:8765/media/audio.mp3", ((AudioArticle) items.get(2)).getFallbackUrl());
        assertEquals(Teaser.TargetType.EXTERNAL, ((Teaser) items.get(3)).getTargetType());
        // The c:timestamp attribute must end up as a positive time.
        assertTrue(feed.getTimestamp() > 0);
    }

    @Test
    public void breakingNewsMetaPixelsAndAdsGoToTheFeed() throws Exception {
        // A startpage with a breaking news element and a meta block that holds one statistics
        // pixel and two ads: a list slot at position 3 and an interstitial.
        Feed feed = parse("<c:feed " + NS + " c:type=\"startpage\">"
                + "<c:breakingnews c:url=\"http://localhost:8765/articles/1001.xml\"><c:headline>Eilmeldung</c:headline></c:breakingnews>"
                + "<c:meta><c:statistics><c:pixel c:name=\"agof\" c:type=\"agof-api\" c:value=\"start\"/></c:statistics>"
                + "<c:ads><c:adslot c:adzone=\"startseite\" c:listposition=\"3\"/><c:interstitial c:adzone=\"startseite\"/></c:ads></c:meta>"
                + "</c:feed>", new FeedHandler(environment(), null));

        // The breaking news becomes the feed's first section, of type BREAKING_NEWS.
        Section breaking = feed.getSections().get(0);
        assertEquals(Section.Type.BREAKING_NEWS, breaking.getType());
        assertEquals("Eilmeldung", ((PushedArticle) breaking.getItems().get(0)).getHeadline());
        assertNotNull(feed.getAgof());
        List<Advertisement> ads = feed.getDocumentAds();
        // Both ads land in the document ads in document order, the slot as a BANNER.
        assertEquals(2, ads.size());
        assertEquals(Advertisement.Type.BANNER, ads.get(0).getAdType());
        assertEquals(3, ads.get(0).getListPosition());
        assertEquals(Advertisement.Type.INTERSTITIAL, ads.get(1).getAdType());
    }

    @Test
    public void aGroupMarkedAsAdKeepsItsMarkWhereverTheAttributeStands() throws Exception {
        // c:ad stands after five other group attributes; the group must still be marked as
        // advertising and keep its tracking prefix.
        Feed feed = parse("<c:feed " + NS + " c:type=\"section\">"
                + "<c:group c:name=\"Partner\" c:url=\"http://localhost:8765/feeds/politik.xml\" c:grouptype=\"default\""
                + " c:style=\"standard\" c:headless=\"false\" c:ad=\"true\" c:trackingprefix=\"partner\">"
                + article("text", "1001", "")
                + "</c:group></c:feed>", new FeedHandler(environment(), null));

        Section group = feed.getSections().get(0);
        assertTrue(group.isAdvertising());
        assertEquals("partner", group.getTrackingPrefix());
    }

    @Test
    public void documentsThatAreNoFeedGiveNothing() throws Exception {
        // Without c:type the feed handler returns null instead of a feed.
        assertNull(parse("<c:feed " + NS + "><c:group c:name=\"x\"/></c:feed>", new FeedHandler(environment(), null)));
    }

    @Test(expected = SAXException.class)
    public void mismatchedElementsStopTheParse() throws Exception {
        // The closing tags cross, so the XML is not well formed and the parser throws a
        // SAXException.
        parse("<c:feed " + NS + " c:type=\"section\"><c:group c:name=\"x\"></c:feed></c:group>", new FeedHandler(environment(), null));
    }

    @Test
    public void articleDocumentGivesTheArticleWithItsBody() throws Exception {
        // A feed of type article parsed by ArticleFeedParser yields the article itself; its body
        // field holds markup.
        ContentItem item = parse("<c:feed " + NS + " c:type=\"article\">"
                + article("text", "1001", "<c:field c:name=\"body\"><p>Nach drei Tagen <b>Debatte</b>.</p></c:field>")
                + "</c:feed>", new ArticleFeedParser(environment()));

        TextArticle article = (TextArticle) item;
        assertEquals("Headline 1001", article.getHeadline());
        // The body is the failure message, so a failing run shows it; the inline b element must
        // survive as text.
        assertTrue(article.getBody(), article.getBody().contains("<b>Debatte</b>"));
    }

    @Test
    public void fieldWithoutNameDoesNotStopTheArticle() throws Exception {
        // The first field has no name; parsing must go on to the named body field.
        TextArticle article = parse("<c:feed " + NS + " c:type=\"article\">"
                + article("text", "1001", "<c:field>Ohne Namen</c:field><c:field c:name=\"body\"><p>Text</p></c:field>")
                + "</c:feed>", new ArticleFeedParser(environment()));

        // Exactly the body's markup, with nothing taken from the nameless field.
        assertEquals("<p>Text</p>", article.getBody());
    }

    @Test
    public void storyElementKeepsItsOwnTextInOrder() throws Exception {
        // The storyline follows the article inside the feed; its element mixes text and a b
        // element.
        TextArticle article = parse("<c:feed " + NS + " c:type=\"article\">" + article("text", "1001", "")
                + "<c:storyline><c:storyelement>Erst <b>dann</b> weiter</c:storyelement></c:storyline>"
                + "</c:feed>", new ArticleFeedParser(environment()));

        // Text before, inside and after the tag comes back in its order.
        assertEquals("Erst <b>dann</b> weiter", article.getStoryElements().get(0).getBody());
    }
}

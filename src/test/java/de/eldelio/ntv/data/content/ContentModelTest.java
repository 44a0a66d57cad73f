/*
 * Checks the content model that feed screens fill from parsed feeds. It covers type lookups for
 * content, sections and sliders, setters whose fields are read back by differently named getters,
 * merging a loaded article into its teaser, row ids that stay unique across sections, stock trends
 * from change values, and story-flash sections turning their items into story pages. Each test
 * creates its own model objects, so none depends on another or on a running app.
 */
package de.eldelio.ntv.data.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.collections.IndexedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the feed screens rest on: the content type and group type a feed names, the values
 * both parsers set under their own names, how a fetched article completes a teaser, and how list
 * rows are found again after a reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentModelTest {

    @Test
    public void typeNamesOfTheFeedPickTheContentAndGroupTypes() {
        // Content type lookup matches both "image_gallery" and "VIDEO". It gives UNSPECIFIED
        // rather than null for an unknown name and for null. The external-content flag separates
        // embeddable content from plain text.
        assertSame(ContentTypeEnum.IMAGE_GALLERY, ContentTypeEnum.getByName("image_gallery"));
        assertSame(ContentTypeEnum.VIDEO, ContentTypeEnum.getByName("VIDEO"));
        assertSame(ContentTypeEnum.UNSPECIFIED, ContentTypeEnum.getByName("podcast"));
        assertSame(ContentTypeEnum.UNSPECIFIED, ContentTypeEnum.getByName(null));
        assertTrue(ContentTypeEnum.EMBEDDABLE.isExternalContent());
        assertFalse(ContentTypeEnum.TEXT.isExternalContent());

        // Section types give null for an unknown attribute, while slider types fall back to
        // UNSPECIFIED, even for null. Each caller must handle its own case.
        assertSame(Section.Type.FOOTBALL_TICKER, Section.Type.getByAttribute("footballticker"));
        assertSame(Section.Type.TOP_NEWS, Section.Type.getByAttribute("top_news"));
        assertNull(Section.Type.getByAttribute("unknown"));
        assertSame(TeaserSliderSection.SliderType.IMAGE_SLIDER, TeaserSliderSection.SliderType.getByName("image"));
        assertSame(TeaserSliderSection.SliderType.UNSPECIFIED, TeaserSliderSection.SliderType.getByName(null));
    }

    @Test
    public void bothParsersNamesSetTheSameValues() {
        // Each setter writes a field that a differently named getter reads: setSection feeds
        // getChannel, setUrl feeds getLinkUrl, setBody feeds getLongCopy, setTeaser feeds
        // getShortCopy and setShowAd feeds isAdvertisement. Changing the backing field of one name
        // must keep its alias in step.
        final ExternalContent article = new ExternalContent(ContentTypeEnum.INFOBOX);
        article.setSection("Politik");
        article.setHomeSection("Inland");
        article.setUrl("http://localhost:8765/articles/1001.xml");
        article.setBody("<p>Text</p>");
        article.setTeaser("Kurz");
        article.setShowAd(Boolean.TRUE);
        // The publish date is kept as milliseconds, so new Date(5000L) reads back as 5000.
        article.setPublishDate(new Date(5000L));
        // The attributes arrive as one comma-separated string. "LiveTicker" must set the live
        // ticker flag even when it is not the first entry.
        article.setArticleAttributes("Tag,LiveTicker");

        assertEquals("Politik", article.getChannel());
        assertEquals("Inland", article.getHomeSection());
        assertEquals("http://localhost:8765/articles/1001.xml", article.getLinkUrl());
        assertEquals("<p>Text</p>", article.getLongCopy());
        assertEquals("Kurz", article.getShortCopy());
        assertTrue(article.isAdvertisement());
        assertEquals(5000L, article.getPubDateMillis());
        assertTrue(article.getCustomAttributes().isLiveTicker());
    }

    @Test
    public void aFetchedArticleCompletesTheTeaserButKeepsWhatItLacks() {
        // The teaser has an id and styles that the loaded article lacks. copyFrom must take the
        // headline and body from the loaded article, keep "4001" and "bilderserieKlein" where the
        // source has nothing, and end with isComplete true.
        final ImageGalleryArticle teaser = new ImageGalleryArticle();
        teaser.setId("4001");
        teaser.setHeadline("Teaser");
        teaser.setStyles("bilderserieKlein");
        final ImageGalleryArticle full = new ImageGalleryArticle();
        full.setHeadline("Artikel");
        full.setLongCopy("<p>Body</p>");
        full.setLoaded(true);

        teaser.copyFrom(full);

        assertEquals("4001", teaser.getId());
        assertEquals("Artikel", teaser.getHeadline());
        assertEquals("bilderserieKlein", teaser.getStyles());
        assertEquals("<p>Body</p>", teaser.getLongCopy());
        assertTrue(teaser.isComplete());
    }

    @Test
    public void rowsAreFoundByTheIdsOfItemAndSection() {
        // The same article id "1001" sits in two sections, so an item id alone cannot tell the
        // rows apart.
        final Section politik = new Section();
        politik.setId("politik");
        final Section sport = new Section();
        sport.setId("sport");
        final ExternalContent article = new ExternalContent();
        article.setId("1001");
        final ExternalContent sameInSport = new ExternalContent();
        sameInSport.setId("1001");
        politik.addSectionItem(article);
        sport.addSectionItem(sameInSport);

        // The id pairs the item's id with its parent section's id, here ["1001", "sport"].
        // toStringValue and fromString must round-trip that list.
        final ItemId id = SectionItemIdKt.sectionItemId(sameInSport);
        assertEquals(Arrays.asList("1001", "sport"), id.getIds());
        assertEquals(id.getIds(), ItemId.fromString(id.toStringValue()).getIds());

        // The rows are the flat list a screen shows, with headers and items mixed: 0 politik, 1
        // article, 2 sport, 3 sameInSport. The index must give position 3, the copy in sport, not
        // position 1. An id with no known item gives null.
        final List<ContentItem> rows = Arrays.asList(politik, article, sport, sameInSport);
        final Map<String, List<IndexedValue>> index = SectionItemIndex.create(rows);
        assertEquals(3, SectionItemIndex.find(index, id).getIndex());
        assertNull(SectionItemIndex.find(index, ItemId.fromString("2001")));
    }

    @Test
    public void theChangeOfAnInstrumentGivesItsTrend() {
        // A net change of +1.5 alone gives GAIN. Once a difference percent of -0.2 is set, LOSS
        // wins over the positive net change. A difference of exactly 0 gives STABLE, even though
        // the net change is still 1.5.
        final StockInstrument instrument = new StockInstrument();
        instrument.setNetChangePercent(1.5);
        assertSame(Trend.GAIN, Trend.of(instrument));
        instrument.setDifferencePercent(-0.2);
        assertSame(Trend.LOSS, Trend.of(instrument));
        instrument.setDifferencePercent(0);
        assertSame(Trend.STABLE, Trend.of(instrument));
    }

    @Test
    public void aStoryFlashSectionMakesItsArticlesStoryPages() {
        // After an ImageGalleryArticle is added, the section's first item is a StoryFlashArticle.
        // It keeps the id "1002" and points back at the section, so readers of the items must
        // expect that type.
        final StoryFlashSection section = new StoryFlashSection();
        final ImageGalleryArticle article = new ImageGalleryArticle();
        article.setId("1002");
        section.addSectionItem(article);

        final Article page = (Article) section.getSectionItems().get(0);
        assertTrue(page instanceof StoryFlashArticle);
        assertEquals("1002", page.getId());
        assertSame(section, page.getParentSection());
    }
}

/*
 * Builds one "my topics" feed. It calls FetchFeed for the default feed of each selected rubric,
 * one rubric after another on the calling thread. All their section items are merged into a single
 * section, which is then filtered and sorted newest first. An exception from any rubric's fetch
 * propagates out of call() and aborts the whole feed. The returned feed has no section when no
 * item survives the filter.
 */
package de.eldelio.ntv.main.interests;

import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class FetchMyTopics implements Callable<Feed> {
    @Override
    public Feed call() throws Exception {
        Feed result = new Feed(MenuItemType.MY_TOPICS);

        Section gefiltertesDing = new Section(Section.Type.MY_TOPICS);
        gefiltertesDing.setStyle("artikelMyTopics");

        for (Rubric iter : MyTopics.getInstance().getSelectedRubrics()) {
            // A null feed just skips this rubric; the others are still merged.
            Feed f = new FetchFeed(iter.getDefaultFeed(), iter).call();

            if (f != null) {
                List<Section> sections = f.getSections();
                addItems(sections, gefiltertesDing);
            }
        }

        // Filtering happens before the emptiness check, so a section whose items were all dropped
        // is never added.
        filterArticles(gefiltertesDing);
        if (!gefiltertesDing.isEmpty()) {
            sortChronological(gefiltertesDing);
            result.addSection(gefiltertesDing);
        }

        return result;
    }

    private void addItems(List<Section> sections, Section filterSection) {
        for (Section section:sections) {
            List<SectionItem> items = section.getSectionItems();
            filterSection.getSectionItems().addAll(items);
        }
    }

    /**
     * Keeps an item only if it is an Article, is not a video while videos are off, and is not a
     * gallery while galleries are off. Its publication date must also pass hasContent, and its id
     * must not have been seen yet. Among duplicate ids across rubrics, the first one in merge
     * order wins.
     */
    private void filterArticles(Section filterSection) {
        final List<SectionItem> items = filterSection.getSectionItems();
        final boolean showVideos = MyTopics.getInstance().includeVideos();
        final boolean showGalleries = MyTopics.getInstance().includeGalleries();

        Set<Object> processedIds = new HashSet<>(items.size());
        // The index advances only when an item is kept, because remove(i) shifts the next item
        // into slot i. Example: [A, B with A's id, C] keeps A (i=1), removes B so that C moves to
        // slot 1, then keeps C, leaving two items.
        int i = 0;
        while (i < items.size()) {
            SectionItem currentItem = items.get(i);
            if (     (showVideos || !(currentItem instanceof VideoArticle))
                    && (showGalleries || !(currentItem instanceof ImageGalleryArticle))
                    && (currentItem instanceof Article)) {

                Article currentArticle = (Article)currentItem;
                if(StandardUtil.hasContent(currentArticle.getPubDate())
                        && !processedIds.contains(currentArticle.getId())) {
                    processedIds.add(currentArticle.getId());
                    ++i;
                    continue;
                }
            }
            // Fall durch, wenn der Artikel aussortiert wird.
            items.remove(i);
        }
    }

    private void sortChronological(Section filterSection) {
        // Articles come before non-articles, and articles are ordered by descending publication
        // millis. Example: lhs 1000 and rhs 3000 give diff 2000, which returns 1 and puts rhs
        // first. Returning the sign avoids the overflow of casting the long difference to int.
        // Collections.sort is stable, so equal dates keep their merge order.
        Collections.sort(filterSection.getSectionItems(), new Comparator<SectionItem>() {
            @Override
            public int compare(SectionItem lhs, SectionItem rhs) {
                if (lhs instanceof Article && !(rhs instanceof Article)) {
                    return -1;
                } else if (!(lhs instanceof Article) && rhs instanceof Article) {
                    return 1;
                } else if (lhs instanceof Article && rhs instanceof Article) {
                    long diff = ((Article)rhs).getPubDateMillis() - ((Article)lhs).getPubDateMillis();
                    return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                } else {
                    return 0;
                }
            }
        });
    }
}

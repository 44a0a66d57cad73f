/*
 * Builds one merged My Topics feed: call() fetches the default feed of each rubric the user
 * selected, copies the items of all returned sections into a single section via addItems, then
 * filters it with removeInvalid and orders it with sortByDate. The selection and the video and
 * gallery toggles are read from the application's MyTopicsPreferences on every call.
 */
package app.mytopics;

import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.ContentItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.util2.CommonUtils;
import article.loader.StartPageFeedFetcher;

public class MyTopicsFeedLoader implements Callable {
	private final NtvHandsetApplication application;
	private final ApplicationConfig request;
	public MyTopicsFeedLoader (NtvHandsetApplication app, ApplicationConfig request) {
		this.application = app;
		this.request = request;
	}
	private void addItems(List list, Section feedSection) {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			feedSection.getItems().addAll(((Section)i.next()).getItems());
		}
	}
	// Drops disabled media types, non-articles, articles failing the date check and duplicate ids.
	private void removeInvalid (Section feedSection) {
		MyTopicsPreferences prefs = application.getMyTopics();
		boolean videos = prefs.getVideosEnabled();
		boolean galleries = prefs.getGalleriesEnabled();
		List items = feedSection.getItems();
		// Ids of articles already kept; the first copy wins, so an article found under two rubrics
		// stays where the earlier-fetched rubric put it.
		Set id = new HashSet(items.size());
		int i = 0;
		// The index only advances when the item stays, because remove(i) shifts the next item into
		// slot i; for [A, A2, B] with A2 sharing A's id, i goes from 0 to 1, A2 is removed, and B
		// is then checked at index 1.
		while (i < items.size()) {
			ContentItem item = (ContentItem) items.get(i);
			boolean remove = false;
			if ((videos || !(item instanceof VideoArticle)) && ((galleries || !(item instanceof ImageGalleryArticle)) && (item instanceof Article))){
				Article article = (Article) item;
				// Items without publication date text are dropped, so every article that reaches
				// sortByDate has a date to compare.
				if (CommonUtils.hasText(article.getPubDate())){
					String id2 = article.getId();
					if (!id.contains(id2)){
						id.add(id2);
					}else{
						remove = true;
					}
				}else{
					remove = true;
				}
			}else{
				remove = true;
			}
			if (remove) {
				items.remove(i);
			} else {
				i++;
			}
		}
	}
	// Articles before other items, newest article first.
	private void sortByDate(Section feedSection) {
		Collections.sort(feedSection.getItems(), new Comparator<ContentItem>() {
			@Override
			public int compare(ContentItem o1, ContentItem o2) {
				int n;
				if ((o1 instanceof Article) && (!(o2 instanceof Article))){
					return -1;
				}else if ((!(o1 instanceof Article)) && (o2 instanceof Article)){
					return 1;
				}else if (!(o1 instanceof Article) || !(o2 instanceof Article)) {
					n = 0;
				} else {
					// Uses the sign of the long difference instead of casting it to int, which
					// could overflow; o1 at 1000 and o2 at 2000 give x = 1000 and a result of 1,
					// so the newer o2 comes first.
					long x = ((Article) o2).getPubDateMillis() - ((Article) o1).getPubDateMillis();
					n = (x > 0) ? 1 : ((x < 0) ? -1 : 0);
				}
				return n;
			}
		});
	}
	@Override
	public Feed call() {
		Feed feed = new Feed(MenuItemType.MY_TOPICS);
		Section section = new Section(Section.Type.MY_TOPICS);
		section.setName("artikelMyTopics");
		Iterator iter = application.getMyTopics().getSelectedRubrics().iterator();
		Rubric rubric;
		Feed t;
		while (iter.hasNext()){
			rubric = (Rubric)iter.next();
			// A null result skips just that rubric and leaves the others in the merge.
			t = new StartPageFeedFetcher(rubric.getDefaultFeed(), rubric, request, application).call();
			if (t != null) {
				addItems(t.getSections(), section);
			}
		}
		removeInvalid(section);
		if (!section.isEmpty()) {
			sortByDate(section);
			feed.addSection(section);
		}
		return feed;
	}
}

/*
 * Keeps articles for offline reading. saveArticle makes a copy of an article, downloads its images
 * (and, for audio, its media file) into app storage, serializes the copy into a folder per content
 * type and adds it to an in-memory map keyed by the link URL without its query. loadFromStorage
 * rebuilds that map by deserializing the stored files. A SharedPreferences set of article ids acts
 * as a backup list: ids that are listed but cannot be read end up in failedArticles, and
 * RestoreCorruptedFiles downloads those again. Save, Delete and the restore runnables run through
 * DownloadToGoTask, which reports to a DownloadToGoUIUpdater and notifies change listeners before
 * and after the work. The class is a singleton, and its map is built on first access.
 */
package de.eldelio.ntv.downloadtogo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import de.eldelio.ntv.DownloadToGoUIUpdater;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.cache.Cache;
import de.eldelio.ntv.callables.FetchArticleCallable;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.StreamingMediaArticle;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.syvovio.storage.StorageController;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tasks.AsyncServiceCall;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import org.xml.sax.SAXException;

public class DownloadToGo {

	private static final String PREFS_OFFLINE_ARTICLES = "OFFLINEARTICLES"; // name for SharedPrefs-Struct to restore damaged DownloadToGo files

	/**
	 * Only articles whose content type is TEXT, AUDIO or IMAGE_GALLERY qualify; every other
	 * section item, including anything that is not an Article, is rejected.
	 */
	public static boolean canStore(SectionItem sectionItem) {
		return sectionItem instanceof Article && canStoreArticle((Article) sectionItem);
	}

	private static boolean canStoreArticle(Article article) {
		return article.getContentType() == ContentTypeEnum.TEXT || article.getContentType() == ContentTypeEnum.AUDIO
		    || article.getContentType() == ContentTypeEnum.IMAGE_GALLERY;
	}

	/**
	 * Offline articles keyed by urlToItemKey of their link URL. It is null until the first
	 * getItems or clearItems call, then a synchronized LinkedHashMap in insertion order.
	 * addListItem and the delete methods assume it already exists.
	 */
	private Map<String, Article> items = null;
	/**
	 * Ids of articles to fetch again: backed-up ids with no readable file on disk, plus ids parsed
	 * from file names that failed to deserialize. It is synchronized because the load fills it
	 * while other code reads its size.
	 */
	private final List<String> failedArticles = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Copy-on-write set: adding the same listener twice has no effect, and notification can
	 * iterate while listeners are added or removed.
	 */
	private final Set<ChangeListener> mListeners = new CopyOnWriteArraySet<DownloadToGo.ChangeListener>();
	/**
	 * Preferences file "savedArticles", which holds the backup id set under
	 * PREFS_OFFLINE_ARTICLES.
	 */
	private SharedPreferences prefs;
	private final StorageController storage = new StorageController(NtvApplication.getAppContext());
	
	public boolean hasItem(final String itemUrl) {
		return hasItem(itemUrl, false, false);
	}


	/**
	 * lazy is the negation of forceLoad. With forceLoad the map is rebuilt synchronously, so the
	 * answer reflects the files on disk. With forceLoad false and no map yet, the load runs as a
	 * lazy one and this call may see a still-empty map, unlike hasItem(String), which loads
	 * synchronously.
	 */
	public boolean hasItem(final String itemUrl, final boolean forceLoad) {
		return hasItem(itemUrl, forceLoad, !forceLoad);
	}

	private boolean hasItem(final String itemUrl, final boolean forceLoad, final boolean lazy) {
		final Map<String, Article> itemStore = this.getItems(forceLoad, lazy);
		return itemStore.containsKey(urlToItemKey(itemUrl));
	}

	/**
	 * Drops the query so that one article reached with different parameters maps to one key:
	 * "a/b.html?x=1" and "a/b.html" both give "a/b.html". A URL without '?' comes back unchanged,
	 * and a null URL throws NullPointerException.
	 */
	private static String urlToItemKey(final String itemUrl) {
		// key = substring until qm
		int qmPos = itemUrl.indexOf('?');
		return qmPos >= 0 ? itemUrl.substring(0, qmPos) : itemUrl;
	}


	/**
	 * Prüft ob in der LinkedHashMap items Einträge vorhanden sind.
	 * 
	 * @return true, wenn mindestens ein Eintrag vorhanden ist. false, wenn items auf null gesetzt ist, oder items leer
	 *         ist.
	 */
	public boolean hasItems() {
		// Starts no load; it reads whatever the map holds now, so it stays false until init or
		// another access has loaded something.
		return StandardUtil.hasContent(items);
	}

	private DownloadToGo() {
		// Private: the single instance comes from getInstance. The map is not loaded here but on
		// init or on first access.
		this.prefs = NtvApplication.getAppContext().getSharedPreferences("savedArticles", Context.MODE_PRIVATE);
	}

	/**
	 * Lazy load, so the map is filled and listeners are notified after this call has returned.
	 */
	public void init() {
		this.loadFromStorage(true);
	}

	public static DownloadToGo getInstance() {
		return LazyInstanceHolder.INSTANCE;
	}

	public SectionItem getItem(String itemUrl) {
		return this.getItem(itemUrl, false);
	}

	public SectionItem getItem(String itemUrl, boolean lazy) {
		// With lazy true and no map yet, this returns null until the lazy load has put the article
		// in.
		return this.getItems(false, lazy).get(urlToItemKey(itemUrl));
	}

	/**
	 * Synchronized so that two first callers do not both build the map. A forced reload replaces
	 * the map object instead of clearing it, so a map handed out earlier keeps its old content.
	 * With lazy true the new, empty map is returned at once and filled later; with lazy false it
	 * is complete on return.
	 */
	private synchronized Map<String, Article> getItems(boolean forceLoad, boolean lazy) {
		if (this.items == null || forceLoad) {
			this.items = Collections.synchronizedMap(new LinkedHashMap<String, Article>());
			this.failedArticles.clear();
			this.loadFromStorage(lazy);
		}
		return items;
	}

	public int getCorruptedItemCount() {
		return failedArticles.size();
	}

	public boolean hasCorruptedArticles() {
		return !failedArticles.isEmpty();
	}

	public class BulkDownloadRunnable implements DownloadToGoRunnable {
		private final List<String> articleIds;

		public BulkDownloadRunnable(final List<String> articleIds) {
			this.articleIds = articleIds;
		}

		@Override
		public void run() {
			// Each id is handled on its own: a failed fetch or save is logged and the loop goes on
			// with the next id.
			for (String articlemId : articleIds) {
				try {
					// The fetched article goes straight to saveArticle, which makes its own
					// offline copy of it.
					Article artikel = new FetchArticleCallable(getArticleUrl(articlemId)).call();
					saveArticle(artikel);
				} catch (Exception e) {
					Log.w(Tag.of(this), "failed to restore article '" + articlemId + "'", e);
				}
			}
		}

		/**
		 * The configured pattern holds a "{articleID}" placeholder, and every occurrence is
		 * replaced: pattern "x/{articleID}.html" with id "42" gives "x/42.html".
		 */
		private String getArticleUrl(String articleId) {
			String articleUrl = NtvApplication.getCurrentApplication().getApplicationConfig().getArticleUrlPattern();
			articleUrl = articleUrl.replace("{articleID}", articleId);
			return articleUrl;
		}

		@Override
		public void updateUIOnSuccess(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_restoring);
			uiUpdater.updateDownloadButton();
			uiUpdater.showDownloadDialog(R.string.dialog_ttl_d2g_restored);

		}

		@Override
		public void updateUIOnError(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_restoring);
			uiUpdater.showDownloadDialog(R.string.dialog_msg_d2g_err_restoring);

		}

		@Override
		public void updateUIOnPreExecute(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.showDownloadDialog(R.string.dialog_restoring);

		}

	}

	/**
	 * Downloads again every id that the last load put into failedArticles.
	 */
	public class RestoreCorruptedFiles implements DownloadToGoRunnable {


		@Override
		public void run() throws Exception {
			// Works on failedArticles itself, not on a copy. The list is cleared afterwards
			// whether or not each fetch succeeded, so getCorruptedItemCount reads 0 until the next
			// load fills it again.
			BulkDownloadRunnable bulkDownload = new BulkDownloadRunnable(failedArticles);
			bulkDownload.run();

			failedArticles.clear();
		}

		@Override
		public void updateUIOnSuccess(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_restoring);
			uiUpdater.updateDownloadButton();
			uiUpdater.showDownloadDialog(R.string.dialog_ttl_d2g_restored);

		}

		@Override
		public void updateUIOnError(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_restoring);
			uiUpdater.showDownloadDialog(R.string.dialog_msg_d2g_err_restoring);

		}

		@Override
		public void updateUIOnPreExecute(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.showDownloadDialog(R.string.dialog_restoring);

		}

	}

	public class Save implements DownloadToGoRunnable {

		private final SectionItem generalInfo;

		public Save(final SectionItem generalInfo, final boolean link) {
			this.generalInfo = generalInfo;
		}

		public Save(final SectionItem generalInfo) {
			this(generalInfo, false);
		}

		@Override
		public void run() throws Exception {
			// Locks on the item, so a Save and a Delete of the same object run one after the
			// other. Items that are not articles are ignored.
			synchronized (generalInfo) {
				if (this.generalInfo instanceof Article) {
					saveArticle((Article) this.generalInfo);
				}
			}
		}

		@Override
		public void updateUIOnSuccess(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_saving);
			uiUpdater.updateDownloadButton();
			uiUpdater.showDownloadDialog(R.string.dialog_ttl_d2g_saved);
		}

		@Override
		public void updateUIOnError(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_saving);
			uiUpdater.updateDownloadButton();
			uiUpdater.showDownloadDialog(R.string.dialog_msg_d2g_err_saving);

		}

		@Override
		public void updateUIOnPreExecute(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.updateDownloadButton();
			uiUpdater.showDownloadDialog(R.string.dialog_saving);

		}

	}

	/**
	 * Subclasses supply the UI side; the background part returns all stored articles sorted newest
	 * first by publication date.
	 */
	public abstract class LoadTask extends AsyncServiceCall<Collection<SectionItem>, Integer, List<Article>> {
		boolean forceLoad;

		public LoadTask(boolean forceLoad) {
			this.forceLoad = forceLoad;
		}

		@Override
		protected List<Article> doInBackground() throws Exception {
			// The values are copied into a new list so that sorting leaves the shared map alone;
			// with forceLoad the map is first rebuilt synchronously.
			ArrayList<Article> itemList = new ArrayList<Article>(getItems(forceLoad, false).values());
			Collections.sort(itemList, new Comparator<Article>() {
				public int compare(Article lhs, Article rhs) {
					if (lhs.equals(rhs)) {
						return 0;
					}
					// Compares by the sign of the difference rather than casting it to int, which
					// could overflow for dates far apart. Example: lhs at 2000 ms and rhs at 1000
					// ms give d = -1000, so lhs sorts first, newest first.
					final long d = (rhs.getPubDateMillis() - lhs.getPubDateMillis());
					if (d < 0) {
						return -1;
					} else if (d > 0) {
						return 1;
					}
					return 0;
				}
			});
			return itemList;
		}
	}

	public class Delete implements DownloadToGoRunnable {

		private SectionItem generalInfo;

		public Delete(final SectionItem generalInfo) {
			this.generalInfo = generalInfo;
		}

		@Override
		public void run() throws Exception {
			// Dispatches by runtime type and leaves other item types alone; the lock pairs with
			// the one in Save.
			synchronized (generalInfo) {
				if (generalInfo instanceof TextArticle) {
					deleteArticle((TextArticle) generalInfo);
				} else if (generalInfo instanceof ImageGalleryArticle) {
					deleteGallery((ImageGalleryArticle) generalInfo);
				} else if (generalInfo instanceof StreamingMediaArticle) {
					deleteMediaArticle((StreamingMediaArticle) generalInfo);
				}
			}

		}

		@Override
		public void updateUIOnSuccess(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_deleting);
			uiUpdater.updateDownloadButton();
			uiUpdater.showDownloadDialog(R.string.dialog_download_delete_success);

		}

		@Override
		public void updateUIOnError(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.dismissDialogSmoothly(R.string.dialog_deleting);
			uiUpdater.showDownloadDialog(R.string.dialog_msg_d2g_err_deleting);

		}

		@Override
		public void updateUIOnPreExecute(DownloadToGoUIUpdater uiUpdater) {
			uiUpdater.showDownloadDialog(R.string.dialog_deleting);

		}
	}

	/**
	 * Unit of work for DownloadToGoTask: run is called from doInBackground, and the UI methods
	 * from the task's pre-execute, success and error callbacks, only when an updater is set.
	 */
	public interface DownloadToGoRunnable {
		/**
		 * The method that will be run after constructing.
		 */
		void run() throws Exception;

		/**
		 * In order to update the UI the @link {@link DownloadToGoUIUpdater} is used.
		 * <p/>
		 * The result of that method can differ betweet the flavours. So this method should be implemented in the
		 * downloadToGo
		 * -Implementation!
		 * 
		 * @param uiUpdater
		 */
		void updateUIOnSuccess(DownloadToGoUIUpdater uiUpdater);

		/**
		 * In order to update the UI the @link {@link DownloadToGoUIUpdater} is used.
		 * <p/>
		 * The result of that method can differ betweet the flavours. So this method should be implemented in the
		 * downloadToGo
		 * -Implementation!
		 * 
		 * @param uiUpdater
		 */
		void updateUIOnError(DownloadToGoUIUpdater uiUpdater);

		/**
		 * In order to update the UI the @link {@link DownloadToGoUIUpdater} is used.
		 * <p/>
		 * The result of that method can differ betweet the flavours. So this method should be implemented in the
		 * downloadToGo
		 * -Implementation!
		 * 
		 * @param uiUpdater
		 */
		void updateUIOnPreExecute(DownloadToGoUIUpdater uiUpdater);
	}

	/**
	 * Runs one DownloadToGoRunnable and passes its outcome to an optional DownloadToGoUIUpdater.
	 */
	public static class DownloadToGoTask extends AsyncServiceCall<Void, Void, Void> {

		private DownloadToGoRunnable downloadToGoRunnable;
		private DownloadToGoUIUpdater downloadToGoUIUpdater;

		/**
		 * creates the new Task with the downloadtogoRunnable. It is executed whith this class.
		 * 
		 * @param downloadToGoRunnable
		 *            -action to be fired
		 * @param downloadToGoUIUpdater
		 *            -ui to be updated by the return success or error
		 */
		public DownloadToGoTask(final DownloadToGoRunnable downloadToGoRunnable,
				final DownloadToGoUIUpdater downloadToGoUIUpdater) {
			this.downloadToGoRunnable = downloadToGoRunnable;
			this.downloadToGoUIUpdater = downloadToGoUIUpdater;
		}

		/** Sets the @link {@link DownloadToGoUIUpdater} after creating.<p/> Is optional */
		public void setDownloadToGoUIUpdater(final DownloadToGoUIUpdater downloadToGoUIUpdater) {
			// Can replace the updater after construction; a null updater turns off the UI
			// callbacks but not the work or the listener notifications.
			this.downloadToGoUIUpdater = downloadToGoUIUpdater;
		}

		@Override
		protected Void doInBackground() throws Exception {
			// Exceptions from the runnable are not caught here; they pass on to AsyncServiceCall.
			this.downloadToGoRunnable.run();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without an updater the runnable still runs and listeners are still notified; only
			// the UI callbacks are skipped.
			if (this.downloadToGoUIUpdater != null) {
				this.downloadToGoRunnable.updateUIOnPreExecute(this.downloadToGoUIUpdater);
			}
			// Listeners are notified here, before the work starts, and again in onPostExecute
			// after it ends.
			getInstance().notifyChangeListeners();
		}
		
		
		@Override
		protected void onPostExecute(NestedResult<Void> result) {
		    getInstance().notifyChangeListeners();
		    super.onPostExecute(result);
		}

		@Override
		protected void onSuccess(final Void result) {
			if (this.downloadToGoUIUpdater != null) {
				this.downloadToGoRunnable.updateUIOnSuccess(this.downloadToGoUIUpdater);
			}
		}

		@Override
		protected void onError(final Throwable ex) {
			if (this.downloadToGoUIUpdater != null) {
				this.downloadToGoRunnable.updateUIOnError(this.downloadToGoUIUpdater);
			}
		}

	}

	/**
	 * The stored set is copied before ids are added, because a set returned by getStringSet must
	 * not be changed in place. The reload then puts every added id that has no file on disk into
	 * failedArticles, where RestoreCorruptedFiles picks it up. Duplicate ids merge in the set, and
	 * only a null list returns false.
	 */
	public boolean addArticlesForBulkLoad(ArrayList<String> articleIds){
		if(articleIds != null){
			Set<String> offlineArticles = new HashSet<String>(prefs.getStringSet(PREFS_OFFLINE_ARTICLES, new HashSet<String>()));
			offlineArticles.addAll(articleIds);
			prefs.edit().putStringSet(PREFS_OFFLINE_ARTICLES, offlineArticles).apply();
			loadFromStorage(true);
			return true;
		}else return false;
	}


	public void addListItem(final Article item) {
		// Needs the map to exist already (created by getItems or clearItems). An article under the
		// same key is replaced, so saving again overwrites.
		items.put(urlToItemKey(item.getLinkUrl()), item);
		notifyChangeListeners();
	}

	public void deleteMediaArticle(StreamingMediaArticle mediaArticle) {
		// Removes the teaser image file first. A media path stored by writeMedia is absolute and
		// is deleted directly; any other value is mapped through mediaUrlToFilename to a name in
		// storage.
		storage.deleteFile(imageUrlToFilename(mediaArticle.getImageUrl()));
		String mediaPath = mediaArticle.getDtgUrl();
		if (mediaPath != null && new File(mediaPath).isAbsolute()) {
			new File(mediaPath).delete();
		} else {
			storage.deleteFile(mediaUrlToFilename(mediaPath));
		}

		deleteGeneralInfo(mediaArticle);
		// Listeners are notified only if the map actually held the article.
		if (items.remove(urlToItemKey(mediaArticle.getLinkUrl())) != null) {
			notifyChangeListeners();
		}
	}

	private String getRelativeLocalPathOf(final Article generalInfo) throws MalformedURLException {
		// Example: a link whose path is "/a/b-article42.html" gives "<type
		// name>/_a_b-article42.html" when '/' is the separator. loadObjectsOfType reads the same
		// type folders, and getArticleIdFromFile parses the id back out of such names. A link that
		// is not a valid URL throws MalformedURLException.
		URL url = new URL(generalInfo.getLinkUrl());
		return generalInfo.getContentType().getName() + File.separator
				+ url.getPath().replace(File.separatorChar, '_');
	}

	/**
	 * Download and save the audio.
	 * 
	 * @param audioArticle
	 * @throws IOException
	 */
	protected void saveAudio(AudioArticle audioArticle) throws IOException {
		if (!audioArticle.isLoaded()) {
			try {
				// A failed fetch is only printed. The article is still marked loaded and is saved
				// with the data it already has.
				Article fetchedArticle = new FetchArticleCallable(audioArticle.getLinkUrl()).call();
				audioArticle.updateFrom(fetchedArticle);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			audioArticle.setLoaded(true);
		}
		// Local paths are written into this copy and into its new Image, so the passed article's
		// own image object is not rewritten.
		AudioArticle offlineAudioArticle = new AudioArticle();
		offlineAudioArticle.copyFrom(audioArticle);
		if (audioArticle.getImage() != null) {
			offlineAudioArticle.setImage(new Image(audioArticle.getImage()));
		}
		offlineAudioArticle.setStyles("audioKlein");
		offlineAudioArticle.setTeaserLayout(Article.TeaserLayout.TEASER_SMALL);
		DisplayMetrics display = getDisplayMetrics();
		float dpi = display.density;
		int smallestScreenWidth = Math.min(display.widthPixels, display.heightPixels);
		// Cap for stored image width: the shorter screen side minus 4 dp, at most 480 px. Example:
		// 1080x1920 at density 3 gives min(1080 - 12, 480) = 480; 320x480 at density 1 gives 316.
		final int maxStoreImageWidth = Math.min(smallestScreenWidth - (int) (4 * dpi), 480);
		Log.d(Tag.of(this), "DownloadToGo.saveAudio: checking conditions...");
		writeImage(offlineAudioArticle, maxStoreImageWidth);
		// Uses getDtgUrl when it is set, else the high-quality URL. The local absolute path that
		// comes back replaces it, and deleteMediaArticle relies on that path.
		String mediaObjectUrl = offlineAudioArticle.getDtgUrl() != null
				? offlineAudioArticle.getDtgUrl()
				: offlineAudioArticle.getHighQualityUrl();
		String writtenAudioLocalPath = writeMedia(new WebStreamFeeder(mediaObjectUrl), mediaObjectUrl);
		offlineAudioArticle.setDtgUrl(writtenAudioLocalPath);
		writeGeneralInfo(offlineAudioArticle);
		addListItem(offlineAudioArticle);
	}

	protected void saveVideo(VideoArticle videoArticle) throws java.io.IOException {
	}

	protected void saveArticle(Article Article) throws IOException, SAXException {

		Log.v(Tag.of(this), "saveArticle()");
		/* if the given Article-Object is a link-Object otherwise than an Article-Object, it must be load.
		 * a case may be false,
		 * if saving an element from search for instance. */
		if (!Article.isLoaded()) {
			try {
				Article fetchedArticle = new FetchArticleCallable(Article.getLinkUrl()).call();
				Article.updateFrom(fetchedArticle);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
		// The TEXT branch is checked first and accepts any article with content type TEXT, even
		// one that is not a TextArticle instance; updateFrom copies its data into a fresh
		// TextArticle.
		if (Article instanceof TextArticle || Article.getContentType() == ContentTypeEnum.TEXT) {
			TextArticle offlineArticle = new TextArticle();
			offlineArticle.updateFrom(Article);

			if (Article.getImage() != null) {
				offlineArticle.setImage(new Image(Article.getImage()));
			}
			offlineArticle.setTeaserLayout(de.eldelio.ntv.data.Article.TeaserLayout.TEASER_SMALL);
			offlineArticle.setStyles("artikelKlein");
			DisplayMetrics display = getDisplayMetrics();
			float dpi = display.density;
			int smallestScreenWidth = Math.min(display.heightPixels, display.widthPixels);
			final int maxStoreImageWidth = Math.min(smallestScreenWidth - (int) (4 * dpi), 480);
			writeImage(offlineArticle, maxStoreImageWidth);

			writeGeneralInfo(offlineArticle);
			addListItem(offlineArticle);

		} else if (Article instanceof ImageGalleryArticle) {
			saveImageGallery((ImageGalleryArticle) Article);
		} else if (Article instanceof AudioArticle) {
			saveAudio((AudioArticle) Article);
		} else if (Article instanceof VideoArticle) {
			saveVideo((VideoArticle) Article);
		}

	}

	/**
	 * Stores four crops of the teaser image (16:9, 17:6, 4:3, 1:1) at maxWidth and points the
	 * Image at the local files; the 16:9 file also becomes the main image URL. An article without
	 * an image is left as it is.
	 */
	private void writeImage(Article bilderserie, final int maxWidth)
			throws IOException {
		Image bild = bilderserie.getImage();
		if (bild != null) {
			final String url16to9 = Utils.calculateUrl(bild, AspectRatio.AR_16BY9, maxWidth);
			final String url4to3 = Utils.calculateUrl(bild, AspectRatio.AR_4BY3, maxWidth);
			final String url17to6 = Utils.calculateUrl(bild, AspectRatio.AR_17BY6, maxWidth);
			final String url1to1 = Utils.calculateUrl(bild, AspectRatio.AR_1BY1, maxWidth);
			// Each call returns the absolute path of the file written, or null when no local name
			// could be derived from the URL.
			String imageUrlOrigResolution = writeImage(new ImageUrlFeeder(url16to9), url16to9);
			bild.setImageURL(imageUrlOrigResolution);
			bild.setStatic(true);
			bild.addCroppedImageUrl("16-9", imageUrlOrigResolution);
			bild.addCroppedImageUrl("17-6", writeImage(new ImageUrlFeeder(url17to6), url17to6));
			bild.addCroppedImageUrl("4-3", writeImage(new ImageUrlFeeder(url4to3), url4to3));
			bild.addCroppedImageUrl("1-1", writeImage(new ImageUrlFeeder(url1to1), url1to1));
			
		}

		bilderserie.setImage(bild);
	}

	private DisplayMetrics getDisplayMetrics() {
		// Metrics of the default display, used here only for the image width cap.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) NtvApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	private void writeGeneralInfo(final Article generalInfo)
			throws IOException {
		Log.d(Tag.of(this), "writeGeneralInfo()");
		// The file sits at getRelativeLocalPathOf inside storage, and opening a FileOutputStream
		// on it truncates any earlier content for the same link.
		File article = storage.openFile(getRelativeLocalPathOf(generalInfo));
		storage.createFile(article);

		ObjectOutputStream objOut = null;
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(article);
			objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(generalInfo);
		} catch (IOException e) {
			try {
				if (objOut == null) {
					if(fileOut != null){
						fileOut.close();
					}
				} else {
					objOut.close();
				}
			} catch (IOException io) {
				// ignore this exception in favour of main one
			}
			storage.delete(article);
			throw e;
		}
		// Closing the ObjectOutputStream also flushes and closes the FileOutputStream beneath it.
		objOut.close();
	}

	/**
	 * Lädt die Bilder-Galerie herunter und speichert sie.
	 * 
	 * @param imageGallery
	 * @throws IOException
	 * @throws SAXException
	 */
	protected void saveImageGallery(final ImageGalleryArticle imageGallery) throws IOException, SAXException {
		// Works on a copy, as saveAudio does. The teaser crops use the screen-based width cap,
		// while every gallery image is stored at width 1920.
		ImageGalleryArticle imageGalleryArticle = new ImageGalleryArticle();
		imageGalleryArticle.copyFrom(imageGallery);

		if (imageGallery.getImage() != null) {
			imageGalleryArticle.setImage(new Image(imageGallery.getImage()));
		}
		imageGalleryArticle.setStyles("bilderserieKlein");
		imageGalleryArticle.setTeaserLayout(Article.TeaserLayout.TEASER_SMALL);
		DisplayMetrics display = getDisplayMetrics();
		float dpi = display.density;
		int smallestScreenWidth = Math.min(display.widthPixels, display.heightPixels);
		final int maxStoreImageWidth = Math.min(smallestScreenWidth - (int) (4 * dpi), 480);
		Log.d(Tag.of(this), "DownloadToGo.saveImageGallery: checking conditions...");
		writeImage(imageGalleryArticle, maxStoreImageWidth);

		List<Image> images = imageGalleryArticle.getImages();
		Log.d(Tag.of(this), "DownloadToGoManager.saveImageGallery: writing all images (" + images.size() + ")");
		for (int i = 0; i < images.size(); i++) {
			Image image = images.get(i);
		    // Each gallery image's URL is replaced by its local path before the copy is
		    // serialized, so the stored article points at the files on disk.
		    final String imageUrl = Utils.calculateUrl(image, 1920);
			image.setImageURL(writeImage(new ImageUrlFeeder(imageUrl), imageUrl));
		}
		Log.d(Tag.of(this), "DownloadToGoManager.saveImageGallery: writing to disk...");
		writeGeneralInfo(imageGalleryArticle);
		addListItem(imageGalleryArticle);
	}

	/**
	 * Returns the absolute path of the written file. If the key contains no "img/", no local name
	 * can be derived: nothing is written, a warning is logged and null is returned.
	 */
	private String writeImage(final OutputStreamFeeder inputStreamFeeder, final String cachedBitmapKey) throws IOException {

		// try to open the image folder under the application path
		if (!ensureFolderExists("img")) {
			throw new IOException("Picture folder not found!");
		}
		// derive the local name from the image URL
		String imageName = imageUrlToFilename(cachedBitmapKey);
		if (imageName != null && imageName.length() > 0) {
			// write the related raw file
			File imageFile = storage.createFile(imageName);
			try {
				// The feeder closes the stream itself. A failed write deletes the partial file, so
				// loadImage does not meet a truncated image.
				inputStreamFeeder.feed(new FileOutputStream(imageFile));
				imageName = imageFile.getAbsolutePath();
			} catch (IOException e) {
				imageFile.delete();
				throw e;
			}
		} else {
			Log.w(Tag.of(this), "could not determine local image name");
		}
		return imageName;
	}

	/**
	 * Same flow as the image writer, but into the "media" folder with names from
	 * mediaUrlToFilename. Try-with-resources closes the stream again after the feeder, which has
	 * no effect on a FileOutputStream that is already closed.
	 */
	private String writeMedia(OutputStreamFeeder inputStreamFeeder, String cachedBitmapKey) throws IOException {

		// try to open the video folder under the application path
		if (!ensureFolderExists("media")) {
			throw new IOException("Video folder not found!");
		}
		// derive the local name from the media URL
		String videoFilename = mediaUrlToFilename(cachedBitmapKey);
		if (videoFilename != null && videoFilename.length() > 0) {
			// write the related raw file
			File imageFile = storage.createFile(videoFilename);
			try (FileOutputStream out = new FileOutputStream(imageFile)) {
				inputStreamFeeder.feed(out);
				videoFilename = imageFile.getAbsolutePath();
			} catch (IOException e) {
				imageFile.delete();
				throw e;
			}
		} else {
			Log.w(Tag.of(this), "could not determine local video name");
		}
		return videoFilename;
	}

	/**
	 * The local name is the URL tail from "img/" on, with its extension replaced by .jpg:
	 * "h/img/12/34/pic.png" gives "img/12/34/pic.jpg". A null URL or one without "img/" yields
	 * null. The .jpg suffix is added whatever format was actually downloaded.
	 */
	public String imageUrlToFilename(String url) {
		String local = null;
		if (url != null) {
			int imgPathPos = url.indexOf("img/");
			if (imgPathPos >= 0) {
				final String imgRelPath = url.substring(imgPathPos).trim();
				// strip the file extension
				String fileName = imgRelPath;
				if (StandardUtil.hasContent(fileName) && fileName.contains(".")) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}
				if (StandardUtil.hasContent(fileName)) {
					// add jpeg extension
					local = fileName.concat(".jpg");
				}
			}
		}
		return local;
	}

	/**
	 * For a file: URL the last path segment is kept, so "file:/x/clip.mp3" gives "media/clip.mp3".
	 * Any other URL becomes "media" followed directly by the MD5 hash of the whole URL, so the
	 * same URL always maps to the same name. Null or empty input yields null.
	 */
	public String mediaUrlToFilename(String url) {
		String local = null;
		if (StandardUtil.hasContent(url)) {
			if (url.startsWith("file:")) {
				final int lastSlashPos = url.lastIndexOf('/');
				if (lastSlashPos >= 0) {
					local = "media" + url.substring(lastSlashPos);
				}
			} else {
				final String urlHash = StandardUtil.getMd5Hash(url);
				local = "media" + urlHash;
			}
		}
		return local;
	}

	/**
	 * mkdir creates one level only, and its result is returned; callers turn false into an
	 * IOException. An existing folder, or an existing file of that name, counts as present.
	 */
	private boolean ensureFolderExists(String folderName) {
		final File folder = storage.openFile(folderName);
		if (!folder.exists()) {
			Log.d(Tag.of(this), "creating folder: " + folder.getAbsolutePath());
			return folder.mkdir();
		}
		return true;
	}

	/**
	 * Restores the data from the persistent storage. This method assumes to run in a worker thread,
	 * as it might negatively impact the UI thread's performance.
	 * 
	 * @param lazy
	 */
	protected void loadFromStorage(boolean lazy) {
		Log.d(Tag.of(this), "loading data from persistent memory");
		// Clears the map and the failed list, then fills failedArticles with every backed-up id.
		// loadObjectsOfType removes each id whose file loads, so only ids without a readable file
		// remain.
		clearItems();
		failedArticles.addAll(prefs.getStringSet(PREFS_OFFLINE_ARTICLES, Collections.EMPTY_SET));
		Callable<Void> loadRunnable = new Callable<Void>() {
			@Override
			public Void call() throws Exception {

				if (prepareBaseDirectory()) {

					loadObjectsOfType(ContentTypeEnum.TEXT);

					loadObjectsOfType(ContentTypeEnum.IMAGE_GALLERY);

					loadObjectsOfType(ContentTypeEnum.AUDIO);

					loadObjectsOfType(ContentTypeEnum.VIDEO);

					// Only when the set is absent (never written, or removed by deleteAll): it is
					// seeded from the articles just loaded plus the failed ids. Otherwise it changes
					// only through addArticlesForBulkLoad, deleteGeneralInfo and deleteAll.
					if (!prefs.contains(PREFS_OFFLINE_ARTICLES)) {
						// store all restorable but not otherwise misfunctional article for bulk download
						Set<String> backupSet = new HashSet<String>(items.size() + failedArticles.size());
						for (Article a : items.values()) {
							backupSet.add(a.getId());
						}
						backupSet.addAll(failedArticles);
						prefs.edit().putStringSet(PREFS_OFFLINE_ARTICLES, backupSet).apply();
					}
					
					// Listeners are told once, after all four content types have been loaded.
					notifyChangeListeners();
				}
				return null;
			}
		};
		if (!lazy) {

			try {
				// Synchronous path: runs on the caller's thread, and exceptions are only printed.
				loadRunnable.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Lazy path: returns at once, and the map fills later through AsyncCallableTask.
			new AsyncCallableTask<Void, Void, Void>(loadRunnable).execute();
		}
	}

	private void loadObjectsOfType(final ContentTypeEnum contentType) {
		// One folder per content type, named like the first part of getRelativeLocalPathOf. A
		// missing folder is skipped.
		File ttgrootDir = storage.openFile(contentType.getName());
		if (ttgrootDir.isDirectory()) {
			final File[] listFiles = ttgrootDir.listFiles();
			if (listFiles == null) {
				return; // not accessible
			}
			for (File file : listFiles) {
				try {
					Article deserializeFile = deserializeFile(file);
					// Removing the id here undoes the entry that the backup set put in. Any
					// deserialization failure instead records the id parsed from the file name.
					failedArticles.remove(deserializeFile.getId());
					items.put(urlToItemKey(deserializeFile.getLinkUrl()), deserializeFile);
				} catch (ClassNotFoundException e) {
					failedArticles.add(getArticleIdFromFile(file));
					Log.w(Tag.of(this), "File delete, because ClassNotFoundException: " + file.getAbsolutePath(), e);
				} catch (InvalidClassException e) {
					failedArticles.add(getArticleIdFromFile(file));
				} catch (Exception e) {
					Log.w(Tag.of(this), "could not deserialize object in file: " + file.getAbsolutePath(), e);
					failedArticles.add(getArticleIdFromFile(file));
				}
			}
		}
	}

	/**
	 * Example: "_a_b-article42.html" loses ".html", then the text after the last "article" (7
	 * characters) is taken, which gives "42". A name without "article" comes back without its
	 * extension.
	 */
	private String getArticleIdFromFile(File file) {
		String fileName = file.getName();
		int dotPos = fileName.lastIndexOf('.');
		String name = dotPos >= 0 ? fileName.substring(0, dotPos) : fileName;
		int subPos = name.lastIndexOf("article");
		return subPos >= 0 ? name.substring(7 + subPos) : name;
	}

	/**
	 * Any failure, including a ClassCastException when the file holds something other than an
	 * Article, closes the open stream and is thrown again unchanged.
	 */
	private Article deserializeFile(final File objectFile)
			throws IOException, ClassNotFoundException {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Article result;
		try {
			fis = new FileInputStream(objectFile);
			ois = new ObjectInputStream(fis);

			result = (Article) ois.readObject();
		} catch (Throwable e) {
			if (ois == null) {
				if(fis != null){
					fis.close();
				}
			} else {
				ois.close();
			}
			throw e;
		}
		ois.close();
		return result;
	}

	/**
	 * Loads an image from the device's file system. Returns <code>null</code> if no local file name can be
	 * determined for the given URL.
	 * 
	 * @param url
	 *            the URL of the loaded image
	 * @return the raw image file's content
	 * @throws IOException
	 *             can occure
	 */
	public Bitmap loadImage(final String url) throws IOException {
		// try to open the image folder under the application path
		if (!ensureFolderExists("img")) {
			throw new IOException("Picture Folder not found!");
		}
		Bitmap result = null;
		// Reads the files written by the image writer, using the same name mapping. A missing file
		// throws FileNotFoundException, and a file that BitmapFactory cannot decode gives null.
		String fileName = imageUrlToFilename(url);
		if (fileName != null && fileName.length() > 0) {
			File imageFile = storage.openFile(fileName);
			try {
				FileInputStream inStream = new FileInputStream(imageFile);
				try {
					result = BitmapFactory.decodeStream(inStream);
				} finally {
					inStream.close();
				}
			} catch (IOException e) {
				throw e;
			}
		}
		return result;
	}

	/**
	 * Removes the main image file, the serialized file and its backup id, then the map entry.
	 */
	public void deleteArticle(final TextArticle mArticle) {
		storage.deleteFile(imageUrlToFilename(mArticle.getImageUrl()));
		deleteGeneralInfo(mArticle);
		if (items.remove(urlToItemKey(mArticle.getLinkUrl())) != null) {
			notifyChangeListeners();
		}
	}

	/**
	 * Removing the id from the backup set keeps a later reload from counting the deleted article
	 * as missing and offering it for restore. The set is copied before editing, and when no set
	 * exists nothing is written.
	 */
	private void deleteGeneralInfo(final Article generalInfo) {
		try {
			String genFileName = getRelativeLocalPathOf(generalInfo);
			Log.v(Tag.of(this), "deleting: " + genFileName);
			storage.deleteFile(genFileName);
			Set<String> backupArticles = prefs.getStringSet(PREFS_OFFLINE_ARTICLES, null);
			if(backupArticles != null){
				backupArticles = new HashSet<String>(backupArticles);
				backupArticles.remove(generalInfo.getId());
				prefs.edit().putStringSet(PREFS_OFFLINE_ARTICLES, backupArticles).apply();
			}
		} catch (MalformedURLException e) {
			Log.w(Tag.of(this), "could not delete article file", e);
		}
	}

	/**
	 * Removes the teaser image and each stored gallery image; their URLs hold the local paths
	 * written by saveImageGallery.
	 */
	public void deleteGallery(ImageGalleryArticle imageGalleryArticle) {
		storage.deleteFile(imageUrlToFilename(imageGalleryArticle.getImageUrl()));
		List<Image> imageNames = imageGalleryArticle.getImages();
		for (int i = 0; i < imageNames.size(); i++) {
			storage.deleteFile(imageUrlToFilename(imageNames.get(i).getImageURL()));
		}
		deleteGeneralInfo(imageGalleryArticle);
		if (items.remove(urlToItemKey(imageGalleryArticle.getLinkUrl())) != null) {
			notifyChangeListeners();
		}
	}

	/**
	 * Synchronized on the instance, like getItems, so a forced reload cannot interleave with it.
	 * Deletes every entry in the storage root and tries the rest even when one fails, returning
	 * false in that case. Removing the backup set makes the next load seed it again from disk.
	 */
	protected synchronized boolean deleteAll() {
		boolean success = true;
		File root = storage.openFile("");
		File[] listFiles = root.listFiles();
		
		if(listFiles != null){
			for (File file : listFiles) {
				if (!storage.delete(file)) {
					Log.w(Tag.of(this), "could not delete file: " + file.getAbsolutePath());
					success = false;
				}
			}
		}
		clearItems();
		prefs.edit().remove(PREFS_OFFLINE_ARTICLES).apply();
		notifyChangeListeners();
		return success;
	}

	/**
	 * Clears in place when the map exists, so a reference handed out by getItems sees it emptied.
	 */
	private void clearItems() {
		if (items != null) {
			items.clear();
		} else {
			items = Collections.synchronizedMap(new LinkedHashMap<String, Article>());
		}
		failedArticles.clear();
	}
	
	private void notifyChangeListeners() {
	    // The loop runs over a snapshot of the set, so listeners added or removed meanwhile, from a
	    // callback or another thread, count from the next notification on.
	    for (ChangeListener l : mListeners) {
	    	l.downloadToGoChanged();
	    }
	}


	public interface ChangeListener {
	    void downloadToGoChanged();
	}
	
	
	public boolean addChangeListener(final ChangeListener listener) {
	    return mListeners.add(listener);
	}
	
	public boolean removeChangeListener(final ChangeListener listener) {
	    return mListeners.remove(listener);
	}

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that happen once even with concurrent callers.
	 */
	private static class LazyInstanceHolder {
		private static final DownloadToGo INSTANCE = new DownloadToGo();
	}

	public static abstract class DeleteAllTask extends AsyncServiceCall<Boolean, Integer, Boolean> {

		@Override
		protected Boolean doInBackground() throws Exception {
			// Runs deleteAll from doInBackground; subclasses handle the boolean result.
			return DownloadToGo.getInstance().deleteAll();
		}

	}

	/**
	 * This method should prepare the basic folder to save articles to (flavour specific)
	 * 
	 * @return true if success
	 */
	private boolean prepareBaseDirectory() {
		return true;
	}

	/**
	 * The writers create the target file and then let a feeder supply the bytes into its stream.
	 */
	interface OutputStreamFeeder {
		void feed(OutputStream out) throws IOException;
	}

	class ImageUrlFeeder implements OutputStreamFeeder {
		private String imageUrl;

		public ImageUrlFeeder(final String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		public void feed(OutputStream out) throws IOException {
			try {
				// A bitmap already in the image cache is encoded as JPEG instead of being
				// downloaded again; otherwise the raw bytes are fetched from the URL. The stream
				// is closed in every case.
				Bitmap cachedImage = Cache.get().getImage(this.imageUrl);
				if (cachedImage != null) {
					new BitmapFeeder(cachedImage).feed(out);
				} else {
					// TODO silent fail solution
					new WebStreamFeeder(imageUrl).feed(out);
				}
			} finally {
				out.close();
			}
		}
	}

	class BitmapFeeder implements OutputStreamFeeder {
		private Bitmap bitmap;

		/**
		 * @param bitmap
		 *            the bitmap to be written as JPEG
		 */
		public BitmapFeeder(final Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		@Override
		public void feed(OutputStream out) throws IOException {
			// JPEG at quality 95. When compress returns false it becomes an IOException, so the
			// caller deletes the partial file.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
				// nothing even hurt
			} else {
				throw new IOException("error compressing cached bitmap");
			}
		}
	}

	class WebStreamFeeder implements OutputStreamFeeder {
		private URL url;

		WebStreamFeeder(final String urlString) throws MalformedURLException {
			// Parsing happens at construction, so in saveAudio a malformed media URL fails before
			// writeMedia creates any file.
			url = new URL(urlString);
		}

		@Override
		public void feed(OutputStream out) throws IOException {
			forwardStream(url.openStream(), out);
		}

		private void forwardStream(InputStream in, OutputStream out) throws IOException {
			Log.v(Tag.of(this), "forwarding stream");
			try {
				byte[] tmp = new byte[2048];
				int len = -1;
				// read returns -1 at the end of the stream, and a read of 0 bytes just loops
				// again. Both streams are closed in finally, even on failure.
				while ((len = in.read(tmp)) > -1) {
					out.write(tmp, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}
}

/*
 * Keeps articles readable without a network connection by serializing copies of them into files,
 * downloading their images and audio streams next to them, and holding the saved articles in a map
 * keyed by their link. The ids of all saved articles are also kept as a string set in private
 * shared preferences. Loading seeds a pending id list from that set, then deserializes the article
 * files of each content type; an id leaves the list when its file loads, and failed files add
 * their id to it. Save, delete and restore work is wrapped in callback objects that
 * DownloadToGoTask runs in the background while it drives host dialog messages and tells
 * registered listeners about changes. Map reads and writes mostly run under the manager's own
 * lock.
 */
package de.eldelio.ntv.downloadtogo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cache.ObjectCache;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.StreamingMediaArticle;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.tasks.BackgroundTask;
import de.eldelio.ntv.tasks.CallableTask;
import de.syvovio.callables.FetchArticleCallable;
import de.syvovio.storage.StorageController;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;
import logging.Logger;
import app.webpage.HostCallbacks;
import app.util2.CommonUtils;
import app.util2.LogUtil;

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
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A download-to-go manager contains a useful set of data that can be stored persistent,
 * so that a user can get access to that data without network.
 * A load task will load all downloaded articles before any further use
 * so that the data is transparently available.
 * However, the load procedure should be started asyncronously in the background.
 * 
 */
public class DownloadToGoManager
{
	/**
	 * Produces bytes into a stream that writeImage or writeMedia has opened on a new local file;
	 * an implementation may close that stream itself, and any IOException makes the caller delete
	 * the partly written file.
	 */
	interface StreamWriter
	{
		void writeTo(OutputStream outstr) throws IOException;
	}
	
	/**
	 * Called from notifyListeners on whichever thread changed the saved set, which includes the
	 * thread of a background load.
	 */
	public static interface DownloadToGoListener
	{
		void downloadToGoChanged();
	}
	
	/**
	 * One unit of work for DownloadToGoTask: onStart runs before the work, run does the work in
	 * the background, and onSuccess2 or onError2 reports the outcome to the host.
	 */
	public static interface DownloadToGoCallback
	{
		void onStart(HostCallbacks host);
		void onSuccess2(HostCallbacks host);
		void onError2(HostCallbacks host);
		void run() throws IOException;
	}

	/**
	 * Copies whatever the URL serves into the stream; the URL is parsed in the constructor, so a
	 * malformed path fails before anything is read.
	 */
	class UrlStreamWriter implements StreamWriter
	{
		private URL url;
		
		UrlStreamWriter(String path) throws MalformedURLException
		{
			url = new URL(path);
		}

		@Override
		public void writeTo(OutputStream out) throws IOException
		{
			streamTo(url.openStream(), out);
		}
		
		/**
		 * Copies in 2048-byte chunks until read returns -1, and the finally block closes both
		 * streams even when reading or writing fails, so the output is already closed when
		 * writeImage's try-with-resources closes it again.
		 */
		private void streamTo(InputStream in, OutputStream out) throws IOException
		{
			Logger.info(LogUtil.getTag(this), "forwarding stream");
			try
			{
				byte[] buffer = new byte[2048];
				int len = -1;
				while ((len = in.read(buffer)) > -1)
		        {
					out.write(buffer, 0, len);
		        }
			}
			finally
			{
				in.close();
				out.close();
			}
		}
	}
	
	/**
	 * Re-encodes a bitmap that is already in memory as JPEG at quality 95; compress reporting
	 * false becomes an IOException so the caller removes the file.
	 */
	class BitmapStreamWriter implements StreamWriter
	{
		private Bitmap bitmap;
		
		public BitmapStreamWriter(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}
		
		@Override
		public void writeTo(OutputStream out) throws IOException
		{
			if ( !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) )
			{
				throw new IOException("error compressing cached bitmap");
			}
		}
	}
	
	/**
	 * Uses a bitmap already held in ObjectCache for this URL and only goes to the network when
	 * there is none, so a cached picture is stored re-encoded while a downloaded one is stored
	 * byte for byte.
	 */
	class ImageStreamWriter implements StreamWriter
	{
		private String url;

		public ImageStreamWriter(String url)
		{
			this.url = url;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException
		{
			Bitmap bitmap = ObjectCache.getInstance().getBitmap(url);
			if ( bitmap != null )
			{
				new BitmapStreamWriter(bitmap).writeTo(out);
			}
			else
			{
				new UrlStreamWriter(url).writeTo(out);
			}
		}
	}
	
	/**
	 * Saves the item through saveArticle when it is an Article; any other ContentItem makes run do
	 * nothing and still end as a success.
	 */
	public class SaveArticleCallback implements DownloadToGoCallback
	{
		private final ContentItem article;
		private boolean newVersionAvailable;

		public SaveArticleCallback(ContentItem item)
		{
			this(item, false);
		}
		
		public SaveArticleCallback(ContentItem item, boolean newVersionAvailable)
		{
			article = item;
			this.newVersionAvailable = newVersionAvailable;
		}
		
		@Override
		public void onStart(HostCallbacks host)
		{
			host.dismissDialog();
			host.showMessage(R.string.dialog_saving);
		}
		
		@Override
		public void onSuccess2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_saving);
			host.dismissDialog();
			host.showMessage(R.string.dialog_ttl_d2g_saved);
		}
		
		@Override
		public void onError2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_saving);
			host.dismissDialog();
			host.showMessage(R.string.dialog_msg_d2g_err_saving);
		}
		
		@Override
		public void run() throws IOException
		{
			// Locks on the item itself, so a save and a delete of the same object cannot overlap,
			// while saves of different items can run at the same time.
			synchronized(article)
			{
				if ( article instanceof Article )
				{
					saveArticle((Article)article);
				}
			}
		}
	}
	
	/**
	 * Chooses the delete method by runtime type, testing TextArticle first; an item of none of the
	 * three types is left untouched.
	 */
	public class DeleteArticleCallback implements DownloadToGoCallback
	{
		private ContentItem article;

		public DeleteArticleCallback(ContentItem item)
		{
			article = item;
		}
		
		@Override
		public void onStart(HostCallbacks host)
		{
			host.showMessage(R.string.dialog_deleting);
		}
		
		@Override
		public void onSuccess2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_deleting);
			host.dismissDialog();
			host.showMessage(R.string.dialog_download_delete_success);
		}
		
		@Override
		public void onError2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_deleting);
			host.showMessage(R.string.dialog_msg_d2g_err_deleting);
		}
		
		@Override
		public void run()
		{
			synchronized(article)
			{
				if ( article instanceof TextArticle )
				{
					deleteTextArticle((TextArticle)article);
				}
				else if ( article instanceof ImageGalleryArticle )
				{
					deleteImageGalleryArticle((ImageGalleryArticle)article);
				}
				else if ( article instanceof StreamingMediaArticle )
				{
					deleteStreamingMediaArticle((StreamingMediaArticle)article);
				}
			}
		}
	}
	
	/**
	 * <p>
	 * Restores all 'orphan' articles from the pending list
	 * and adds them to the regular list of d2g articles. Afterwards the pending list is cleared.
	 * </p>
	 * 
	 * The call to run should be asynchronously in a background thread.
	 */
	public class RestoreAllCallback implements DownloadToGoCallback
	{
		public RestoreAllCallback()
		{
		}
		
		@Override
		public void onStart(HostCallbacks host)
		{
			host.showMessage(R.string.dialog_restoring);
		}
		
		@Override
		public void onSuccess2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_restoring);
			host.dismissDialog();
			host.showMessage(R.string.dialog_ttl_d2g_restored);
		}
		
		@Override
		public void onError2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_restoring);
			host.showMessage(R.string.dialog_msg_d2g_err_restoring);
		}

		/**
		 * Hands the manager's own pending list to RestoreArticlesCallback, not a copy, and clears
		 * it afterwards, so ids whose restore failed also leave the list; they are still in the
		 * preferences set and come back as pending on the next load if no file for them loads.
		 */
		@Override
		public void run()
		{
			RestoreArticlesCallback loader = new RestoreArticlesCallback(application, articleIds);
			loader.run();
			articleIds.clear();
		}
	}
	
	/**
	 * Fetches every listed article again by id and saves it; failures are logged per id and
	 * skipped, so run returns normally even when no article could be restored.
	 */
	public class RestoreArticlesCallback implements DownloadToGoCallback
	{
		private final List articleIds;
		private final NtvApplication application;
		
		public RestoreArticlesCallback(NtvApplication application, List articleIds)
		{
			this.application = application;
			this.articleIds = articleIds;
		}
		
		/**
		 * Fills the configured template by replacing every "{articleID}" placeholder; for example
		 * template "a/{articleID}/b" and id "123" give "a/123/b".
		 */
		private String buildArticleUrl(String id)
		{
			String url = application.getApplicationConfig().getArticleUrlTemplate();
			return url.replace("{articleID}", id);
		}
		
		@Override
		public void onStart(HostCallbacks host)
		{
			host.showMessage(R.string.dialog_restoring);
		}
		
		@Override
		public void onSuccess2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_restoring);
			host.dismissDialog();
			host.showMessage(R.string.dialog_ttl_d2g_restored);
		}
		
		@Override
		public void onError2(HostCallbacks host)
		{
			host.isItemChecked(R.string.dialog_restoring);
			host.showMessage(R.string.dialog_msg_d2g_err_restoring);
		}

		/**
		 * <p>Restores the list of articles.</p>
		 * The list of articles (ids) must not be null so make sure to check in advance.
		 */
		@Override
		public void run()
		{
			// The raw list is cast element by element here, outside the try, so only Strings can
			// be in it.
			for ( String articleId : (List<String>) articleIds )
			{
				try
				{
					String url = buildArticleUrl(articleId);
					Article article = new FetchArticleCallable(url, application).call();
					saveArticle(article);
				}
				catch (Exception e)
				{
					Logger.error(LogUtil.getTag(this), "failed to restore article '" + articleId + "'", e);
				}
			}
		}
	}
	
	/**
	 * <p>
	 * Runs a {@link DownloadToGoCallback} in the background and reports its progress to the dialog.
	 * </p>
	 *
	 */
	public static class DownloadToGoTask extends BackgroundTask
	{
		private final DownloadToGoManager manager;
		private DownloadToGoCallback callback;
		private HostCallbacks dialog;
		private boolean active = true;
		
		public DownloadToGoTask(DownloadToGoManager manager, DownloadToGoCallback callback, HostCallbacks dialog)
		{
			this.manager = manager;
			this.callback = callback;
			this.dialog = dialog;
		}

		/**
		 * Performs the task by calling callback.run().
		 */
		@Override
		protected Void doInBackground() throws IOException
		{
			// Callbacks that catch their own errors, such as RestoreArticlesCallback, always
			// return normally here.
			callback.run();
			return null;
		}
		
		/**
		 * Without an attached host nothing is shown, but the work has already been done.
		 */
		protected void notifySuccess(Void result)
		{
			if ( dialog != null )
				callback.onSuccess2(dialog);
		}
		
		/**
		 * Lets a new host take over reporting while the task is still running; the reference is
		 * read only when the start, success or error hooks fire.
		 */
		public void setDialog(HostCallbacks dialog)
		{
			this.dialog = dialog;
		}
		
		@Override
		protected void onError(Throwable e)
		{
			if ( dialog != null )
				callback.onError2(dialog);
		}
		
		/**
		 * Listeners are told again after the work, whatever its outcome, before the base class
		 * finishes its own handling.
		 */
		@Override
		protected void onPostExecute(BackgroundTask.Result response)
		{
			manager.notifyListeners();
			super.onPostExecute(response);
		}
		
		/**
		 * The start message is shown first, then listeners are told so they can reflect that work
		 * has begun.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if ( dialog != null )
				callback.onStart(dialog);
			manager.notifyListeners();
		}
		
		/**
		 * doInBackground always returns null, so the cast to Void always holds.
		 */
		@Override
		protected void onSuccess(Object result)
		{
			notifySuccess((Void) result);
		}
	}
	
	/**
	 * Leaves handling of the result to subclasses; the load runs in the task's thread because
	 * inBackground is false, and the values are copied under the manager lock so sorting works on
	 * a private list.
	 */
	public static abstract class SortedArticlesTask extends BackgroundTask
	{
		boolean reload;
		private final DownloadToGoManager manager;
		
		public SortedArticlesTask(DownloadToGoManager manager, boolean reload)
		{
			this.manager = manager;
			this.reload = reload;
		}

		@Override
		protected List<Article> doInBackground()
		{
			List<Article> articles;
			synchronized (manager)
			{
				Map<String, Article> articlesAsMap = manager.getArticles(reload, false);
				articles = new ArrayList<Article>(articlesAsMap.values());
			}
			Collections.sort(articles, new Comparator<Article>(){
				@Override
				public int compare(Article a1, Article a2)
				{
					//check if they're the same
					if ( a1.equals(a2) )
						return 0;
					
					//newest first
					long a1Millis = a1.getPubDateMillis();
					long a2Millis = a2.getPubDateMillis();
					
					// Orders newest first by taking only the sign of the long difference, which
					// avoids narrowing it to int; for example a1 at 2000 and a2 at 1000 give
					// -1000, hence -1, and a1 comes first.
					long result = a2Millis - a1Millis;
					return result < 0 ? -1 : result > 0 ? 1: 0;
				}
			});
			
			return articles;
		}
	}
	
	
	/**
	 * A HashSet, so registering the same listener twice keeps one entry; notifyListeners iterates
	 * it directly, so a listener must not add or remove listeners from inside its callback.
	 */
	private final Set<DownloadToGoListener> listeners;
	/** Ids of saved articles whose files could not be loaded; these can be restored. */
	private final AbstractList<String> articleIds = new ArrayList<String>();
	/**
	 * Null until the first getArticles or clearArticles; keys are links passed through stripQuery
	 * and values are the saved articles in insertion order.
	 */
	private LinkedHashMap<String, Article> articlesByUrl = null;
	private final StorageController storage;
	private final NtvHandsetApplication application;
	/**
	 * The set under "OFFLINEARTICLES" in this file holds the id of every article the user saved.
	 */
	private SharedPreferences prefs;

	/**
	 * Nothing is loaded here; the first getArticles, reload or addArticleIds call starts loading.
	 */
	public DownloadToGoManager(NtvHandsetApplication application)
	{
		this.application = application;
		this.storage = new StorageController(this.application);
		this.listeners = new HashSet<DownloadToGoManager.DownloadToGoListener>();
		this.prefs = application.getSharedPreferences("savedArticles", Context.MODE_PRIVATE);
		
	}
	
	/**
	 * Builds the relative file path as the content type name as a folder, then the link's URL path
	 * with separators replaced by '_'; for example type "text" and path "/a/b.html" give
	 * "text/_a_b.html". Host and query are ignored, and a link that is not a URL throws
	 * MalformedURLException.
	 */
	private String getArticleFilePath(Article article) throws MalformedURLException
	{
		String subPath = new URL(article.getLinkUrl()).getPath();
		subPath = subPath.replace(File.separatorChar, '_');
		return article.getContentType().getName() + File.separator + subPath;
	}
	
	/**
	 * May trigger the first load, and strips the query from the lookup so the same link matches
	 * with or without it.
	 */
	private synchronized boolean containsArticle(String url, boolean reload, boolean inBackground)
	{
		return getArticles(reload, inBackground).containsKey(stripQuery(url));
	}
	
	/**
	 * Expects the map to exist and the pending list to be seeded from preferences, which
	 * loadFromPreferences has done. The id set is written only when the key is missing, seeding it
	 * from every loaded article plus every pending id. Returns null only to fit Callable<Void>.
	 */
	private synchronized Void loadAllArticles()
	{
		if ( isEnabled() )
		{
			loadArticlesOfType(ContentTypeEnum.TEXT);
			loadArticlesOfType(ContentTypeEnum.IMAGE_GALLERY);
			loadArticlesOfType(ContentTypeEnum.AUDIO);
			loadArticlesOfType(ContentTypeEnum.VIDEO);
			
			if ( !prefs.contains("OFFLINEARTICLES") )
			{
				Set<String> listOfArticleIDs = new HashSet<String>(articlesByUrl.size() + articleIds.size());
				for ( Article a : articlesByUrl.values() )
					listOfArticleIDs.add(a.getId());
				listOfArticleIDs.addAll(articleIds);
				prefs.edit().putStringSet("OFFLINEARTICLES", listOfArticleIDs).apply();
			}
			notifyListeners();
		}
		return null;
	}
	
	/**
	 * Reads every file in the folder named after the type; a loaded article takes its id off the
	 * pending list and goes into the map, and any failure puts the id derived from the file name
	 * onto the list. A missing folder or an unreadable listing changes nothing.
	 */
	private void loadArticlesOfType(ContentTypeEnum articleType)
	{
		File dir = storage.openFile(articleType.getName());
		if ( dir.isDirectory() )
		{
			File[] aFiles = dir.listFiles();
			if ( aFiles == null )
				return;
			
			for ( File af : aFiles )
			{
				try
				{
					Article a = readArticle(af);
					// Removes only one occurrence, and the failure branches add without checking,
					// so the list can hold an id twice.
					articleIds.remove(a.getId());
					articlesByUrl.put(stripQuery(a.getLinkUrl()), a);
				}
				catch (ClassNotFoundException e)
				{
					articleIds.add(extractArticleId(af));
					Logger.error(LogUtil.getTag(this), "File delete, because ClassNotFoundException: " + af.getAbsolutePath(), e);
				}
				catch (InvalidClassException e)
				{
					articleIds.add(extractArticleId(af));
				}
				catch (Exception e)
				{
					Logger.error(LogUtil.getTag(this), "could not deserialize object in file: " + af.getAbsolutePath(), e);
					articleIds.add(extractArticleId(af));
				}
			}
		}
	}
	
	private void notifyListeners()
	{
		for ( DownloadToGoListener l : listeners )
			l.downloadToGoChanged();
	}
	
	
	private boolean isEnabled()
	{
		return true;
	}
	
	/**
	 * Keeps the part of the link before the first occurrence of the searched character, or the
	 * whole link when it is absent; every key and lookup passes through here so that the same
	 * article matches in both forms. A null link throws NullPointerException.
	 */
	private static String stripQuery(String link)
	{
		int end = link.indexOf(63);
		return end >= 0 ? link.substring(0, end) : link;
	}
	
	/**
	 * Serializes the article into its path from getArticleFilePath. On an IOException whichever
	 * stream was opened is closed and the file is deleted, so no half-written file is later read
	 * and reported as pending; the error is rethrown. On success the final close flushes the
	 * object stream.
	 */
	private void writeArticleFile(Article article) throws IOException
	{
		Logger.debug(LogUtil.getTag(this), "writeGeneralInfo()");
		
		String subPath = getArticleFilePath(article);
		ObjectOutputStream out = null;
		FileOutputStream fileout = null;
		File f = storage.openFile(subPath);
		storage.createFile(f);
		try
		{
			fileout = new FileOutputStream(f);
			out = new ObjectOutputStream(fileout);
			out.writeObject(article);
		}
		catch (IOException e)
		{
			try
			{
				if ( out == null )
				{
					if (fileout != null)
					{
						fileout.close();
					}
				}
				else
				{
					out.close();
				}
			}
			catch (IOException closeError)
			{
				//already failing, ignoring
			}
			
			storage.delete(f); //delete file on error -> fallback to latest version
			throw e;
		}
		out.close();
	}
	
	/**
	 * Writes the image under the name getImageFileName derives and returns the written file's
	 * absolute path, which callers store as the image's new URL. When no name can be derived
	 * nothing is written and null comes back, and callers store that null.
	 */
	private String writeImage(StreamWriter writer, String url) throws IOException
	{
		if ( !ensureFolder("img") )
			throw new IOException("Picture folder not found!");

		String imageFileName = getImageFileName(url);
		if ( imageFileName != null && imageFileName.length() > 0)
		{
			File newFile = storage.createFile(imageFileName);
			try (FileOutputStream fileOut = new FileOutputStream(newFile))
			{
				writer.writeTo(fileOut);
				imageFileName = newFile.getAbsolutePath();
			}
			catch (IOException e)
			{
				newFile.delete();
				throw e;
			}
		}
		else
		{
			Logger.warn(LogUtil.getTag(this), "could not determine local image name");
		}
		
		return imageFileName;
	}
	
	/**
	 * Computes all four aspect-ratio URLs before any setUrl call replaces the image URL, then
	 * downloads each one and records the local path as a variant; the 16:9 file also becomes the
	 * main URL and the image is marked offline. The bound passed in is a width. A failure on any
	 * image throws, leaving the files written before it in place.
	 */
	private void saveImages(Article article, int maxHeight) throws IOException
	{
		Image image = article.getImage();
		if ( image != null )
		{
			String url16by9 = Utils.calculateUrl(image, AspectRatio.AR_16BY9, maxHeight);
			String url4by3 = Utils.calculateUrl(image, AspectRatio.AR_4BY3, maxHeight);
			String url17by6 = Utils.calculateUrl(image, AspectRatio.AR_17BY6, maxHeight);
			String url1by1 = Utils.calculateUrl(image, AspectRatio.AR_1BY1, maxHeight);
			
			url16by9 = writeImage(new ImageStreamWriter(url16by9), url16by9);
			image.setUrl(url16by9);
			image.setOffline(true);
			image.addVariant("16-9", url16by9);
			
			url17by6 = writeImage(new ImageStreamWriter(url17by6), url17by6);
			image.addVariant("17-6", url17by6);
			
			url4by3 = writeImage(new ImageStreamWriter(url4by3), url4by3);
			image.addVariant("4-3", url4by3);
			
			url1by1 = writeImage(new ImageStreamWriter(url1by1), url1by1);
			image.addVariant("1-1", url1by1);
			
		}
		article.setImage(image);
	}
	
	/**
	 * Works like writeImage but under the "media" folder with names from getMediaFileName,
	 * returning the absolute path of the stored stream.
	 */
	private String writeMedia(StreamWriter writer, String url) throws IOException
	{
		if ( !ensureFolder("media") )
			throw new IOException("Video folder not found!");

		String mediaFileName = getMediaFileName(url);
		if ( mediaFileName != null && mediaFileName.length() > 0)
		{
			File newFile = storage.createFile(mediaFileName);
			try (FileOutputStream fileOut = new FileOutputStream(newFile))
			{
				writer.writeTo(fileOut);
				mediaFileName = newFile.getAbsolutePath();
			}
			catch (IOException e)
			{
				newFile.delete();
				throw e;
			}
		}
		else
		{
			Logger.warn(LogUtil.getTag(this), "could not determine local video name");
		}
		
		return mediaFileName;
	}
	
	/**
	 * True only for Articles of type TEXT, AUDIO or IMAGE_GALLERY, so video articles are never
	 * offered for saving.
	 */
	public static boolean isSaveable(ContentItem contentItem)
	{
		return contentItem instanceof Article && isSupportedType((Article)contentItem);
	}
	
	private static boolean isSupportedType(Article article)
	{
		return article.getContentType() == ContentTypeEnum.TEXT ||
			   article.getContentType() == ContentTypeEnum.AUDIO ||
			   article.getContentType() == ContentTypeEnum.IMAGE_GALLERY;
	}
	
	/**
	 * Filters through the iterator's own remove so the list can be changed while it is being
	 * walked; any exception, such as a missing list, is swallowed and leaves the list as far as it
	 * was filtered.
	 */
	private void removeInlineElements(TextArticle art)
	{
		try
		{
			Iterator<InlineElement> iter = art.getInlineElements().iterator();
			while ( iter.hasNext() )
			{
				InlineElement i = iter.next();
				if ( ! (i.containsContentType(ContentTypeEnum.INFOBOX) ||
						i.containsContentType(ContentTypeEnum.QUOTESBOX)) )
				{
					iter.remove();
				}
			}
		}
		catch (Exception e) { }	
	}
	
	/**
	 * Empties the existing map instead of replacing it, so anyone still holding the map from
	 * getArticles sees it empty; the pending ids are cleared as well.
	 */
	private void clearArticles()
	{
		if ( articlesByUrl != null  )
		{
			articlesByUrl.clear();
		}
		else
		{
			articlesByUrl = new LinkedHashMap<String, Article>();
		}
		articleIds.clear();
	}
	
	/**
	 * Deletes the serialized file and takes the id out of the preferences set; the set is copied
	 * first because a set returned by getStringSet must not be modified. With a malformed link
	 * nothing is deleted and the preferences stay unchanged.
	 */
	private void deleteArticleFile(Article a)
	{
		try
		{
			String subPath = getArticleFilePath(a);
			Logger.info(LogUtil.getTag(this), "deleting: " + subPath);
			storage.deleteFile(subPath);
			Set<String> listOfArticleIDs = prefs.getStringSet("OFFLINEARTICLES", null);
			if ( listOfArticleIDs != null )
			{
				listOfArticleIDs = new HashSet<String>(listOfArticleIDs);
				listOfArticleIDs.remove(a.getId());
				prefs.edit().putStringSet("OFFLINEARTICLES", listOfArticleIDs).apply();
			}
		}
		catch (MalformedURLException e)
		{
			Logger.error(LogUtil.getTag(this), "could not delete article file", e);
		}
	}
	
	/**
	 * On any failure, including a file whose object is not an Article, closes whichever stream was
	 * opened and rethrows; the precise rethrow keeps the declared IOException and
	 * ClassNotFoundException types.
	 */
	private Article readArticle(File articleFile) throws IOException, ClassNotFoundException
	{
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		Article article;
		try
		{
			fileIn = new FileInputStream(articleFile);
			in = new ObjectInputStream(fileIn);
			article = (Article) in.readObject();
		}
		catch (Throwable e)
		{
			if ( in == null )
			{
				if ( fileIn != null )
					fileIn.close();
			}
			else
			{
				in.close();
			}
			throw e;
		}
		in.close();
		return article;
	} 
	
	/**
	 * Uses mkdir, so only the last folder level is created and the storage root must already
	 * exist; false means creation failed.
	 */
	private boolean ensureFolder(String subFolder)
	{
		File f = storage.openFile(subFolder);
		if ( !f.exists() )
		{
			Logger.debug(LogUtil.getTag(this), "creating folder: " + f.getAbsolutePath());
			return f.mkdir();
		}
		return true;
	}
	
	/**
	 * Cuts the extension, then takes what follows the last "article" marker; for example
	 * "_news_article123.html" gives "_news_article123" and then "123". Without a marker, the name
	 * without its extension is returned.
	 */
	private String extractArticleId(File file)
	{
		final String ext = "article";
		String id = file.getName();
		int dot = id.lastIndexOf('.');
		if ( dot >= 0 )
			id = id.substring(0, dot);
		
		//the id follows the last "article" marker
		int cap = id.lastIndexOf(ext);
		if ( cap >= 0 )
			id = id.substring(cap + ext.length());
		return id;
	}
	
	private DisplayMetrics getDisplayMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winMan = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
		winMan.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	/**
	 * The application owns the one manager instance, and this only hands it out.
	 */
	public static DownloadToGoManager getInstance(NtvHandsetApplication application)
	{ 
		return application.getDownloadToGo(); 
	}
	
	/**
	 * Loads on first use or on reload with a fresh map. When inBackground is true the load is
	 * queued, and this returns a map that stays empty until the task has run, so lookups made
	 * before then find nothing.
	 */
	private synchronized LinkedHashMap<String, Article> getArticles(boolean reload, boolean inBackground)
	{
		if ( articlesByUrl == null || reload )
		{
			articlesByUrl = new LinkedHashMap<String, Article>();
			articleIds.clear();
			loadFromPreferences(inBackground);
		}
		return articlesByUrl;
	}
	
	/**
	 * Counts only TextArticles with a positive content size; gallery and audio files are not
	 * counted, and before the first load the result is 0.
	 */
	public synchronized long getCacheSize()
	{
		long cacheSize = 0;
		if ( articlesByUrl != null )
		{
			for ( Map.Entry<String, Article> i : articlesByUrl.entrySet() )
			{
				if (i.getValue() instanceof TextArticle )
				{
					long size = ((TextArticle) i.getValue()).getContentSize();
					if (size > 0)
						cacheSize += size;
				}
			}
		}
		
		return cacheSize;
	}
	
	/**
	 * Reads the list without loading, so it is false before the first load.
	 */
	public boolean hasPendingArticles()
	{
		return !articleIds.isEmpty();
	}
	
	public boolean isArticleSaved(String url)
	{
		return containsArticle(url, false, false);
	}
	
	/**
	 * With reload true the reload runs synchronously in the calling thread; with false no reload
	 * happens, and the background flag only matters for the very first load, where this call then
	 * sees an empty map.
	 */
	public boolean isArticleSaved(String url, boolean reload)
	{
		return containsArticle(url, reload, !reload);
	}
	
	public boolean isCacheEmpty()
	{
		return CommonUtils.isEmptyMap(articlesByUrl);
	}
	
	/**
	 * Keeps the source from "img/" on, swaps the last extension for ".jpg" and returns null when
	 * "img/" is absent; for example "cdn/img/pics/photo.png" becomes "img/pics/photo.jpg".
	 */
	public String getImageFileName(String src)
	{
		String imageName = null;
		if (src != null)
		{
			int start = src.indexOf("img/");
			if ( start >= 0 )
			{
				imageName = src.substring(start).trim();
				if (CommonUtils.hasText(imageName) && imageName.contains("."))
					imageName = imageName.substring(0, imageName.lastIndexOf("."));
				if (CommonUtils.hasText(imageName))
					imageName = imageName.concat(".jpg");
				else
					imageName = null; //could be an empty string -> which is invalid, so return null

			}
		}
		return imageName;
	}
	
	/**
	 * The map is cleared at once, so readers see no saved articles until the background load
	 * finishes.
	 */
	public void reload()
	{
		loadFromPreferences(true);
	}

	/**
	 * Seeds the pending list from the preferences set before loading, so ids whose files never
	 * load remain pending. src true queues the load on a CallableTask; false runs it right here.
	 */
	protected synchronized void loadFromPreferences(boolean src)
	{
		Logger.debug(LogUtil.getTag(this), "loading data from persistent memory");
		clearArticles();
		articleIds.addAll(prefs.getStringSet("OFFLINEARTICLES", Collections.<String>emptySet()));

		Callable<Void> loadTask = this::loadAllArticles;

		if ( !src ) //load in the calling thread
		{

			try
			{
				// Runs while this thread still holds the manager lock, which loadAllArticles takes
				// again because Java locks are re-entrant.
				loadTask.call();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else //load in background
		{
			new CallableTask(loadTask).execute();
		}
	}
	
	/**
	 * Reads the file whose name getImageFileName derives from the URL; it returns null when no
	 * name can be derived, throws when the file is missing, and also creates the "img" folder as a
	 * side effect.
	 */
	public Bitmap loadImage(String imageUrl) throws IOException
	{
		if ( !ensureFolder("img") )
			throw new IOException("Picture Folder not found!");

		Bitmap loaded = null;
		String imageFileName = getImageFileName(imageUrl);
		if (imageFileName != null && imageFileName.length() > 0)
		{
			File imageFile = storage.openFile(imageFileName);
			try (FileInputStream fileIn = new FileInputStream(imageFile))
			{
				loaded = BitmapFactory.decodeStream(fileIn);
			}
		}
		
		return loaded;
	}
	
	/**
	 * For "file:" sources the name is "media" plus the last path segment with its slash, e.g.
	 * "file:/x/clip.mp3" gives "media/clip.mp3", or null if there is no slash. Any other source
	 * gives "media" directly followed by CommonUtils.md5 of it; blank or null input gives null.
	 */
	public String getMediaFileName(String src)
	{
		String mediaName = null;
		if ( CommonUtils.hasText(src) )
		{
			if ( src.startsWith("file:") )
			{
				//local file: keep its name
				int name = src.lastIndexOf('/');
				if ( name >= 0 )
					mediaName = "media" + src.substring(name);
			}
			else
			{
				//derive a file name from the url
				mediaName = "media" + CommonUtils.md5(src);
			}
		}
		return mediaName;
	}
	
	public boolean removeListener(DownloadToGoListener l)
	{
		return listeners.remove(l);
	}
	
	/**
	 * Fetches incomplete articles first and copies the result in; a failed fetch is only printed
	 * and the save continues with what is there. The TEXT branch matches either a TextArticle or
	 * TEXT type and is tested first. It writes a trimmed copy to disk but puts the original
	 * article into the map.
	 */
	protected void saveArticle(Article a) throws IOException
	{
		Logger.info(LogUtil.getTag(this), "saveArticle()");
		if (!a.isComplete())
		{
			try
			{
				Article article = new FetchArticleCallable(a.getLinkUrl(), application).call();
				a.copyFrom(article);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if ( a instanceof TextArticle || a.getContentType() == ContentTypeEnum.TEXT )
		{
			TextArticle tca = new TextArticle();
			tca.copyFrom(a);
			tca.setEmbeddedMedia(null);
			removeInlineElements(tca); //keep only info and quote boxes
			
			// setUrl and setOffline in saveImages then act on a new Image object rather than on
			// the one the original article holds.
			if ( a.getImage() != null )
				tca.setImage(new Image(a.getImage()));
			tca.setTeaserLayout(Article.TeaserLayout.TEASER_SMALL);
			tca.setStyles("artikelKlein");
			
			DisplayMetrics dm = getDisplayMetrics();
			float density = dm.density;
			// Takes the shorter screen side minus 4 dp, capped at 480; for example 1080x1920 at
			// density 3 gives 1080 - 12 = 1068 and then 480, while 320x480 at density 1 gives 316.
			int artWidth = Math.min(dm.widthPixels, dm.heightPixels) - (int)(4f * density);
			artWidth = Math.min(artWidth, 480); //not more than 480 pixels
			
			//handle images according to the aspect ratios
			saveImages(tca, artWidth);
			
			writeArticleFile(tca);
			putArticle(a);
		}
		else if ( a instanceof ImageGalleryArticle )
		{
			saveImageGalleryArticle((ImageGalleryArticle)a);
		}
		else if ( a instanceof AudioArticle )
		{
			saveAudioArticle((AudioArticle)a);
		}
		else if ( a instanceof VideoArticle )
		{
			saveVideoArticle((VideoArticle)a);
		}
	}
	
	/**
	 * Marks the article as processed only when it had to be fetched. Unlike the text branch, both
	 * the file and the map get the copy, whose stream URL now points to the downloaded local file.
	 */
	protected void saveAudioArticle(AudioArticle a) throws IOException
	{
		if (!a.isComplete())
		{
			try
			{
				Article article = new FetchArticleCallable(a.getLinkUrl(), application).call();
				a.copyFrom(article);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// mark as processed
			a.setProcessed(true);
		}

		//copy the article and its image
		AudioArticle art = new AudioArticle();
		art.copyFrom(a);
		if ( a.getImage() != null )
			art.setImage(new Image(a.getImage()));
		art.setStyles("audioKlein");
		art.setTeaserLayout(Article.TeaserLayout.TEASER_SMALL);

		DisplayMetrics dm = getDisplayMetrics();
		float density = dm.density;
		int imageWidth = Math.min(dm.widthPixels, dm.heightPixels) - (int)(4f * density);
		imageWidth = Math.min(imageWidth, 480); //not more than 480 pixels

		Logger.debug(LogUtil.getTag(this), "DownloadToGo.saveAudio: checking conditions...");

		//handle images according to the aspect ratios
		saveImages(art, imageWidth);

		// Falls back to the alternative stream when there is no main stream URL; the
		// UrlStreamWriter parses it before any media file is created.
		String mediaSrc = art.getStreamUrl() != null ? art.getStreamUrl() : art.getAlternativeStreamUrl();
		mediaSrc = writeMedia(new UrlStreamWriter(mediaSrc), mediaSrc);
		art.setStreamUrl(mediaSrc);

		writeArticleFile(art);
		putArticle(art);
	}

	/**
	 * Unlike saveArticle, this does not fetch incomplete articles. The teaser image is stored at
	 * screen width, and every gallery image is stored at 1920 and given its local path as its URL
	 * in place.
	 */
	protected void saveImageGalleryArticle(ImageGalleryArticle a) throws IOException
	{
		//copy the article and its image
		ImageGalleryArticle art = new ImageGalleryArticle();
		art.copyFrom(a);
		if ( a.getImage() != null )
			art.setImage(new Image(a.getImage()));
		art.setStyles("bilderserieKlein");
		art.setTeaserLayout(Article.TeaserLayout.TEASER_SMALL);
		
		DisplayMetrics dm = getDisplayMetrics();
		float density = dm.density;
		int imageWidth = Math.min(dm.widthPixels, dm.heightPixels) - (int)(4f * density);
		imageWidth = Math.min(imageWidth, 480); //not more than 480 pixels
		
		Logger.debug(LogUtil.getTag(this), "DownloadToGo.saveImageGallery: checking conditions...");
		
		//handle images according to the aspect ratios
		saveImages(art, imageWidth);
		
		//write all gallery images in high resolution
		List<Image> galImages = art.getImages();
		Logger.debug(LogUtil.getTag(this), "DownloadToGoManager.saveImageGallery: writing all images (" + galImages.size() + ")");
		for ( int i = 0;i < galImages.size();i++ )
		{
			Image img = galImages.get(i);
			String src = Utils.calculateUrl(img, 1920); //full HD pictures for the gallery
			src = writeImage(new ImageStreamWriter(src), src);
			img.setUrl(src);
		}
		
		Logger.debug(LogUtil.getTag(this), "DownloadToGoManager.saveImageGallery: writing to disk...");
		writeArticleFile(art);
		putArticle(art);
	}

	protected void saveVideoArticle(VideoArticle a)
	{
		//not supported
	}
	
	/**
	 * Merges the ids into a copy of the stored set, then starts a background reload; apply updates
	 * the in-memory preferences at once, so that reload already sees the merged set, and ids
	 * without a loadable file show up as pending. A null list changes nothing and returns false.
	 */
	public boolean addArticleIds(ArrayList<String> idList)
	{
		if (idList != null)
		{
			Set<String> listOfArticleIDs = new HashSet<String>(prefs.getStringSet("OFFLINEARTICLES", new HashSet<String>()));
			listOfArticleIDs.addAll(idList);
			prefs.edit().putStringSet("OFFLINEARTICLES", listOfArticleIDs).apply();
			loadFromPreferences(true);
			return true;
		}

		return false;
	}

	/**
	 * Returns false when the listener is already registered.
	 */
	public boolean addListener(DownloadToGoListener l)
    {
    	boolean ok = listeners.add(l);
    	return ok;
    }
	
	/**
	 * Needs the map to exist, meaning after a load or clearArticles; an entry with the same
	 * stripped link is replaced. The preferences set is not changed here.
	 */
	public synchronized void putArticle(Article article)
	{
		articlesByUrl.put(stripQuery(article.getLinkUrl()), article);
		notifyListeners();
	}
	
	/**
	 * Deletes every top-level entry of the storage root and empties the in-memory state, but the
	 * preferences id set is kept, so the next load lists every saved id as pending. False if any
	 * entry could not be deleted.
	 */
	public synchronized boolean clearStorage()
	{
		boolean ok = true;
		File sdcardFolder = storage.openFile("");  // default folder
		File[] subElements = sdcardFolder.listFiles();
		if (subElements != null)
		{
			for ( File f : subElements )
			{
				if ( !storage.delete(f) )
				{
					Logger.warn(LogUtil.getTag(this), "could not delete file: " + f.getAbsolutePath());
					ok = false;
				}
			}
		}

		clearArticles();
		notifyListeners();
		return ok;
	}

	/**
	 * The map entry is removed before deleteImageFile runs, so this article no longer counts as a
	 * user of its own image file.
	 */
	public synchronized void deleteTextArticle(TextArticle textArticle)
	{
		//delete the referenced files
		deleteArticleFile(textArticle);
		
		if ( articlesByUrl.remove(stripQuery(textArticle.getLinkUrl())) != null )
			notifyListeners(); //only notify if something changed here
		deleteImageFile(textArticle.getImageUrl());
	}
	
	/**
	 * Images are stored by their URL, so saved articles with the same image share its file: it
	 * goes only with the last of them.
	 */
	private void deleteImageFile(String imageUrl)
	{
		String imageFileName = getImageFileName(imageUrl);
		// Compares derived file names rather than URLs, since two URLs can map to the same file.
		for ( Article a : articlesByUrl.values() )
		{
			if ( imageFileName != null && imageFileName.equals(getImageFileName(a.getImageUrl())) )
				return; //still shown by another saved article
		}
		storage.deleteFile(imageFileName);
	}
	
	/**
	 * Deletes the teaser image without the shared-use check of deleteImageFile, then each gallery
	 * image by the name derived from its stored URL, which after saving is a local path that still
	 * contains "img/".
	 */
	public synchronized void deleteImageGalleryArticle(ImageGalleryArticle imageGalleryArticle)
	{
		//delete the referenced files
		storage.deleteFile(getImageFileName(imageGalleryArticle.getImageUrl()));
		List<Image> galImages = imageGalleryArticle.getImages();
		for ( int i = 0; i < galImages.size(); i++ )
		{
			String name = getImageFileName(galImages.get(i).getUrl());
			storage.deleteFile(name);
		}
		
		deleteArticleFile(imageGalleryArticle);
		
		if ( articlesByUrl.remove(stripQuery(imageGalleryArticle.getLinkUrl())) != null )
			notifyListeners(); //only notify if something changed here
	}
	
	/**
	 * After saving, the stream URL is an absolute local path and is deleted directly; any other
	 * value is mapped through getMediaFileName and deleted inside storage.
	 */
	public synchronized void deleteStreamingMediaArticle(StreamingMediaArticle streamingMediaArticle)
	{
		//delete the referenced files
		String mediaPath = streamingMediaArticle.getStreamUrl();
		if ( mediaPath != null && new File(mediaPath).isAbsolute() )
			new File(mediaPath).delete();
		else
			storage.deleteFile(getMediaFileName(mediaPath));

		deleteArticleFile(streamingMediaArticle);
		
		if ( articlesByUrl.remove(stripQuery(streamingMediaArticle.getLinkUrl())) != null )
			notifyListeners(); //only notify if something changed here
		deleteImageFile(streamingMediaArticle.getImageUrl());
	}
		
	/**
	 * Counts list entries, so an id listed twice counts twice.
	 */
	public int getPendingCount()
	{
		return articleIds.size();
	}
	
	public ContentItem getArticle(String url)
	{
		return getArticle(url, false);
	}
	
	/**
	 * With inBackground true on first use the map is still empty, so this returns null until the
	 * background load has filled it.
	 */
	public synchronized ContentItem getArticle(String url, boolean inBackground)
	{
		return (ContentItem) getArticles(false, inBackground).get(stripQuery(url));
	}
}

/*
 * Loads a named legal text as a TextArticle, preferring a copy downloaded into the app's files
 * directory and falling back to a bundled asset of the same name. download() fetches the document
 * from a URL that the application config resolves from configKey, writes it to a temporary file,
 * then swaps it into the cached file while holding the cachedFile lock. load() parses under that
 * same lock, so it never reads the cache between the delete and the rename. If the cached copy
 * does not parse to a TextArticle, the asset is used instead; null is returned when opening or
 * reading the asset throws an IOException.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;

import app.content2.ContentHandlerEnvironment;
import app.feed.ArticleFeedParser;
import app.util2.IoUtils;
import app.xml.base.XmlParser;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.TextArticle;
import network.HttpClient;
import logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

public class LegalDocument {
	public static final String TAG = "u";

	private final Context appContext;
	private final NtvApplication app;
	private final File cachedFile;
	private final File tmpFile;
	private final String documentName, configKey;

	LegalDocument(Context context, String documentName, String configKey) {
		this.appContext = context.getApplicationContext();
		this.app = AppFrameAccess.get(context);
		File dir = appContext.getFilesDir();
		this.configKey = configKey;
		this.documentName = documentName;
		cachedFile = new File(dir, documentName+".xml");
		tmpFile = new File(dir, documentName+".xml.tmp");
	}
	/**
	 * The caller owns the stream and must close it; the parser gets an environment built around
	 * the application.
	 */
	private ContentItem parseArticle(InputStream is) throws IOException, SAXException {
		return (ContentItem)XmlParser.parse2(is, new ArticleFeedParser(new ContentHandlerEnvironment(app)));
	}
	private void downloadToTmpFile() throws IOException {
		InputStream is = HttpClient.getInstance().openStream(app.getApplicationConfig().getLegalDocumentUrl(configKey));
		try {
			FileOutputStream fos = new FileOutputStream(tmpFile);
			try {
				IoUtils.copy(is, fos);
			} finally {
				fos.close();
			}
			// The same lock is taken in load(), so a concurrent reader sees either the old file or
			// the renamed new one, never a missing file.
			synchronized(cachedFile) {
				cachedFile.delete();
				tmpFile.renameTo(cachedFile);
			}
			// Removes the temporary file if it is still present after the swap.
			tmpFile.delete();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}
	public String getDocumentName() {
		return documentName;
	}
	public TextArticle load() throws IOException, SAXException {
		synchronized(cachedFile) {
			// Parse failures of the cached file are not caught here; they propagate out of load()
			// instead of falling back to the asset.
			if (cachedFile.exists()) {
				InputStream fis = new FileInputStream(cachedFile);
				ContentItem contentItem;
				try {
					contentItem = parseArticle(fis);
				} finally {
					fis.close();
				}
				// A cached item of another content type is ignored, and control falls through to
				// the asset copy.
				if (contentItem instanceof TextArticle) {
					((TextArticle)contentItem).setDownloadedCopy(true);
					Logger.info(TAG, "Using downloaded copy of legal document \""+documentName+"\".");
					return (TextArticle)contentItem;
				}
			}
		}
		Logger.info(TAG, "Using fallback copy of "+documentName);
		try {
			InputStream assetStream = appContext.getAssets().open(documentName+".xml");
			try {
				return (TextArticle)parseArticle(assetStream);
			} finally {
				try {
					assetStream.close();
				} catch (IOException e) {
				}
			}
		} catch (IOException e) {
		}
		Logger.info(TAG, "asset "+documentName+".xml does not exist");
		return null;
	}
	public void download() throws IOException {
		downloadToTmpFile();
	}
}

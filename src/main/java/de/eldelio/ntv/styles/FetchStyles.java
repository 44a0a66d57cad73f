/*
 * Loads the style definitions for one URL and returns the shared StyleSet. call first checks the
 * in-memory ObjectCache, keyed by the URL. On a miss or a forced reload, it parses the app's
 * private local copy. It downloads from the server when that copy is missing, fails to parse, or
 * is skipped because of forceReload. Every successful parse goes through parseStream, which feeds
 * StyleSet and refreshes the cache entry for the URL.
 */
package de.eldelio.ntv.styles;

import android.content.Context;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import cache.ObjectCache;

import network.HttpClient;

import org.json.JSONException;

import logging.Logger;

import app.util2.IoUtils;
import app.util2.LogUtil;

public class FetchStyles implements Callable<StyleSet> {

	private static final String CACHED_STYLES_FILE_NAME = "ntvstyles.json";

    private static final String TAG = LogUtil.tagFor(FetchStyles.class);

	/**
	 * When true, both the ObjectCache entry and the local file are ignored and the styles come
	 * straight from the server.
	 */
	private final boolean forceReload;
	private final Context context;
	private final String stylesUrl;
	
	public FetchStyles(String stylesUrl, boolean forceReload, Context context) {
		this.forceReload = forceReload;
		this.stylesUrl = stylesUrl;
		this.context = context;
	}
	
	/**
	 * Writes the download to the private file first and only then parses that file, so the parsed
	 * styles and the stored copy come from the same bytes. Any network, IO or JSON error
	 * propagates to call.
	 */
	private StyleSet loadFromServer() throws Exception {

		final NtvApplication application = AppFrameAccess.getApplication(context);

		if (!application.isProductionRelease() || application.isDebugMode()) {
			Logger.d(TAG, "Loading styles: " + stylesUrl);	
		}
		
		final InputStream inputStream = HttpClient.getInstance().openStream(stylesUrl);
		try {
            // MODE_PRIVATE replaces any earlier copy. The nested finally blocks close the output
            // before the network input, each even if the copy fails.
            final FileOutputStream outputStream = context.getApplicationContext().openFileOutput(CACHED_STYLES_FILE_NAME, Context.MODE_PRIVATE);
            try {
                IoUtils.copy(inputStream, outputStream);
            } finally {
                outputStream.close();
            }
		} finally {
			inputStream.close();
		}
		
        final InputStream cachedStyles = context.getApplicationContext().openFileInput(CACHED_STYLES_FILE_NAME);
        try {
            return parseStream(cachedStyles);
        } finally {
            cachedStyles.close();
        }
		
	}

	/**
	 * Replaces the global StyleSet contents with the colors, constants and styles found in the
	 * JSON. It then stores the resulting instance under the URL in ObjectCache and returns it.
	 */
	private StyleSet parseStream(InputStream inputStream) throws JSONException {
		final StyleParser parser = new StyleParser();
		parser.parseJson(inputStream);

        StyleSet.updateStyles(parser.getColorDefinitions(), parser.getConstants(), parser.getStyles(),
                context.getResources());
		ObjectCache.getInstance().put(stylesUrl, StyleSet.getInstance(context.getResources()), true);
		
		return StyleSet.getInstance(context.getResources());
	}

	@Override
	public StyleSet call() throws Exception {

		Object styleSet = ObjectCache.getInstance().get(stylesUrl);
		if (styleSet == null || forceReload) {

			FileInputStream input = null;
			Exception firstError = null;
						
			try {
				if (!forceReload) {
					try {
						input = context.getApplicationContext().openFileInput(CACHED_STYLES_FILE_NAME);
					} catch (FileNotFoundException exc) {
						input = null;
					}
				}
				if (input == null) {
					styleSet = loadFromServer();
				} else {
					// If the local file cannot be parsed and the fallback download also fails, the
					// download's exception is the one rethrown below.
					try {
						styleSet = parseStream(input);
					} catch (Exception parseError) {
						// Falls das lokale File ungültig ist, fallen wir auf Server-Laden zurück.
						parseError.printStackTrace();
						styleSet = loadFromServer();
					}
				}
			} catch (Exception loadError) {
				// The error is kept and rethrown only after finally has closed the local file.
				Logger.e(TAG, "NewsBroker.fetchConfig: " + loadError);
				firstError = loadError;
			} finally {
				if (input != null)
					input.close();
			}

			if (firstError != null)
				throw firstError;
			
		} 
		
		return (StyleSet) styleSet;
	}
}

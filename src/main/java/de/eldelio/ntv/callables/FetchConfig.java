/*
 * Loads the app configuration, trying the in-memory cache first, then a locally saved copy, then a
 * bundled asset, then the server. Every config it parses is merged into the application config and
 * stored permanently in Cache under the config URL. Each parse also starts prefetching channel
 * images. Later calls without forceReload return that cached object. A forced reload skips the
 * cache and both local sources, downloads straight from the server and overwrites the saved file.
 * Failures are logged and rethrown.
 */
package de.eldelio.ntv.callables;

import android.content.Context;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.base.R;
import de.eldelio.ntv.cache.Cache;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.notification.NotificationImageCache;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.ConfigurationHandler;
import de.eldelio.robotarms.util.StreamUtil;
import de.eldelio.robotarms.util.Tag;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.xml.sax.SAXException;

public class FetchConfig implements Callable<Config> {

    private static final String TAG = Tag.of(FetchConfig.class);

    private final String configUrl;

    private final boolean forceReload;

    private final Context context;

    public FetchConfig(final String configUrl, final boolean forceReload, final Context context) {
        super();
        this.forceReload = forceReload;
        this.configUrl = configUrl;
        this.context = context;
    }

    @Override
    public Config call() throws Exception {
        Object cachedObject = Cache.get().getCachedObject(configUrl);
        Exception fetchConfigException = null;
        // A cached object is reused only when no reload is forced.
        if (cachedObject == null || forceReload) {
            try {
                InputStream inputStream = null;
                if (!forceReload) {
                    try {
                        // This is the file that loadFromServer writes.
                        inputStream = NtvApplication.getCurrentApplication().getApplicationContext().openFileInput("ntvconfig.xml");
                    } catch (FileNotFoundException e) {
                        try {
                            // With no saved file, the bundled asset named by a string resource is
                            // used. If that is also missing, the server is tried.
                            inputStream = context.getAssets().open(NtvApplication.getCurrentApplication().getString(R.string.bundled_config_asset_name));
                        } catch (FileNotFoundException f) {
                            inputStream = null;
                        }
                    }
                }

                if (inputStream == null) {
                    cachedObject = loadFromServer();
                } else {
                    try {
                        cachedObject = parseStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cachedObject = loadFromServer();
                    } finally {
                        inputStream.close();
                    }
                }
            } catch (Exception e) {
                // The exception is kept and rethrown after logging, so the caller still sees the
                // failure.
                fetchConfigException = e;
                Log.e(TAG, "NewsBroker.fetchConfig: " + fetchConfigException);
            }
        }
        if (fetchConfigException != null) {
            throw fetchConfigException;
        }
        // This can be null when parsing produced nothing or something other than a Config.
        return (Config) cachedObject;
    }

    private Config loadFromServer() throws Exception {
        // The URL is logged only in non-production releases or in debug mode.
        if (!NtvApplication.getCurrentApplication().isProductionRelease() || NtvApplication.getCurrentApplication().isDebugMode()) {
            Log.d(TAG, "Loading Config: " + configUrl);
        }
        final InputStream inputStream = WebServiceCaller.getInstance().doGet(this.configUrl);
        try {
            // The response is saved to the file first and then read back from it. The parsed
            // config therefore matches the saved copy used on the next unforced load.
            final FileOutputStream fileOutputStream = NtvApplication.getCurrentApplication().openFileOutput("ntvconfig.xml", Context.MODE_PRIVATE);
            try {
                StreamUtil.pump(inputStream, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        } finally {
            inputStream.close();
        }
        final InputStream fileInputStream = NtvApplication.getCurrentApplication().openFileInput("ntvconfig.xml");
        try {
            return parseStream(fileInputStream);
        } finally {
            fileInputStream.close();
        }
    }

    private Config parseStream(InputStream inputStream) throws IOException, SAXException {
        final Object parsed = Parser.parse(inputStream, new ConfigurationHandler());
        if (parsed == null) {
            Log.w(TAG, "FetchConfig.parseStream: nothing was parsed, result is null");
        } else if (parsed instanceof Config) {
            Config parsedConfig = ((Config) parsed);
            // The return value and the cached value are the result of updateConfig, not the raw
            // parsed object.
            Config appConfig = NtvApplication.getCurrentApplication().getApplicationConfig().updateConfig(parsedConfig);
            Cache.get().putCachedItem(configUrl, appConfig, true);
            NotificationImageCache.prefetchChannelImages(NtvApplication.getCurrentApplication());
            return appConfig;
        }

        // Nothing is cached when the parse result is null or not a Config.
        return null;
    }
}

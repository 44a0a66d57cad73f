/*
 * Wraps a delegate java.net.CookieStore and mirrors its cookies into one file per host in a
 * private directory, so that a new instance can restore them. The constructor picks the directory,
 * migrating the older app directory on API 21+, and then loads every stored file into the
 * delegate. add, remove and removeAll change the delegate first and then rewrite the affected host
 * files, while every read goes straight to the delegate. A map of wrappers keeps an absolute
 * expiry time for each cookie, taken when the cookie was first seen, which the written format is
 * built from.
 */
package de.eldelio.ntv.integration;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.StandardUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * CookieStore implementation that stores cookies persistent across
 * instances of this class (usually also across application launches).
 * This class uses e delegate {@link CookieStore} to grant a consistent
 * {@link CookieStore} interface to use together with {@link java.net.CookieManager}.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class CookiePersistence implements java.net.CookieStore {

	public static final String TAG = CookiePersistence.class.getSimpleName();

	private final CookieStore store;
	private final File cookieDir;
	
	/**
	 * Keyed by HttpCookie equality, so a re-added cookie with the same name, domain and path
	 * replaces its wrapper and gets a fresh expiry time.
	 */
	private Map<HttpCookie, CookieWrapper> wrappers = new HashMap<HttpCookie, CookieWrapper>();
	
	public CookiePersistence(final Context context, final CookieStore delegate) {
		store = delegate;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {  // API 21 -> 5.x
			// On API 21+ the store lives in the no-backup files directory.
			File cookieDir =  new File(context.getNoBackupFilesDir(), "._cookiestore_");
			this.cookieDir = cookieDir;
			if ( !this.cookieDir.exists() ) {
				final File legacyCookiePath = getLegacyCookieDir(context);
				// The legacy directory comes from getDir, which creates it when absent, so a
				// successful rename moves any old files into the new location.
				if ( legacyCookiePath.renameTo(cookieDir) ) {
					Log.i(TAG, "Successfully migrated cookie persistence store");
				} else {
					Log.w(TAG, "Failed to migrate cookie persistence store");
				}
				// If the rename failed, an empty directory is created instead.
				if (  !cookieDir.exists() ) {
					if ( cookieDir.mkdirs() ) {
						Log.d(TAG, "Created cookie persistence store");
					} else {
						Log.e(TAG, "Failed to Create cookie persistence store");
					}
				}
			}
		} else {
			cookieDir = getLegacyCookieDir(context);
		}
		// Loading needs cookieDir to be set, so it runs last.
		initFromStorage();
	}

	/*
	 * 
	 * Implementation of {@link java.net.CookieStore}.
	 * 
	 * 
	 * Here we wrap the delegate CookieStore to store the cookies on the 
	 * filesystem after every change, which is normally the case for:
	 * <ul>
	 * 	<li>{@link #add(URI, HttpCookie)}</li>
	 * <li>{@link #remove(URI, HttpCookie)}</li>
	 * <li>{@link #removeAll()}</li>
	 * </ul>
	 * 
	 * and uses the delegate {@link CookieStore} for all other methods.
	 * 
	 * For storing the cookies we use the following data structures:
	 * {@link #cookieDir}
	 * 
	 */

	@Override
	public void add(final URI uri, final HttpCookie cookie) {
		store.add(uri, cookie);
		
		// The expiry is fixed now, so a later write can compute the remaining lifetime from it.
		wrappers.put(cookie, new CookieWrapper(cookie));
		flushChanges(uri);
	}

	@Override
	public List<HttpCookie> get(final URI uri) {
		return store.get(uri);
	}

	@Override
	public boolean removeAll() {
		final boolean ret = store.removeAll();
		if ( ret ) {
			// Only when the delegate reports a change; with no URIs left, this deletes every
			// stored file.
			flushChanges();
		}
		return ret;
	}

	@Override
	public List<HttpCookie> getCookies() {
		return store.getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return store.getURIs();
	}

	@Override
	public boolean remove(final URI uri, final HttpCookie cookie) {
		final boolean ret = store.remove(uri, cookie);

		if ( ret ) {
			flushChanges(uri);
		}
		
		return ret;
	}
	
	/*
	 * ===================================================================================
	 * ===================================================================================
	 *   
	 *                                    HELPER
	 *   
	 * ===================================================================================
	 * ===================================================================================
	 */
	
	private File getLegacyCookieDir(Context context) {
		return context.getDir("._cookiestore_", Context.MODE_PRIVATE);
	}
	
	private void initFromStorage() {
		if ( cookieDir == null ) {
			return;
		}
		
		final File[] children = cookieDir.listFiles();
		if ( children == null ) {
			return;
		}
		
		for ( final File file : children ) {
			try {
				final URI uri = new URI(Uri.decode(file.getName()));
				final FileInputStream stream = new FileInputStream(file);				
				ObjectInputStream in = null;
				try {
					in = new ObjectInputStream(stream);
					String encodedValue;
					
					// The writer never writes null, so reading normally ends with the EOFException
					// caught below.
					while ( (encodedValue = (String) in.readObject()) != null ) {
						for ( final HttpCookie cookie : HttpCookie.parse(encodedValue) ) {
							if ( !cookie.hasExpired() ) {
								store.add(uri, cookie);
								// The reparsed max-age counts from the moment of loading, so the
								// rebuilt wrapper gets a new absolute expiry.
								wrappers.put(cookie, new CookieWrapper(cookie));
							}
						}
					}
				} catch (EOFException e) {
					// end of stored cookies reached
				} finally {
					// Closing the object stream also closes the file stream; the file stream is
					// closed directly only when the object stream could not be built.
					if ( in != null ) {
						in.close();
					} else {
						stream.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rewrites the file of every URI the delegate still knows, or clears the directory when the
	 * delegate knows none.
	 */
	private void flushChanges() {
		final List<URI> uris = getURIs();
		if ( StandardUtil.hasContent(uris) ) {
			for ( final URI uri : uris ) {
				flushChanges(uri);
			}
		} else {
			if ( cookieDir != null ) {
				final File[] files = cookieDir.listFiles();
				for ( final File f : files ) {
					f.delete();
				}
			}
		}
	}
	
	private void flushChanges(final URI uri) {
		final URI originalURI = uri;
		URI changedURI = null;
		
		try {
			changedURI = new URI("http", originalURI.getHost(), null, null);
		} catch (final URISyntaxException e) {
			e.printStackTrace();
			return;
		}
		
		if ( cookieDir != null ) {
			final File f = new File(cookieDir, Uri.encode(changedURI.toString()));
			final List<HttpCookie> cookies = get(changedURI);
			if ( StandardUtil.hasContent(cookies) ) {
				try {
					final FileOutputStream stream = new FileOutputStream(f, false);
					ObjectOutputStream out = null;
					try {
						out = new ObjectOutputStream(stream);
						for ( HttpCookie cookie : cookies ) {
							if ( !cookie.getDiscard() ) {
								final String encodedCookie = getWrapper(cookie).toSerialFormat();
								out.writeObject(encodedCookie);
							}
						}
					} finally {
						if ( out != null ) {
							out.close();
						} else {
							stream.close();
						}
					}
					
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if ( f.exists() ) {
					f.delete();
				}
			}
		}
	}
	
	/**
	 * Cookies that reached the delegate without passing through add get a wrapper on demand, with
	 * their expiry counted from now.
	 */
	private CookieWrapper getWrapper(final HttpCookie cookie) {
		CookieWrapper ret = wrappers.get(cookie);
		if ( ret == null ) {
			ret = new CookieWrapper(cookie);
			wrappers.put(cookie, ret);
		}
		return ret;
	}
	
	/**
	 * Pairs a cookie with the absolute time in milliseconds at which it expires; 0 means no
	 * expiry.
	 */
	private class CookieWrapper {
		private HttpCookie cookie;
		private long expires = 0L;
		
		private CookieWrapper(final HttpCookie cookie) {
			this.cookie = cookie;
			// A max-age of -1 marks a session cookie and leaves expires at 0. For example, max-age
			// 3600 seen at time T gives T + 3,600,000.
			if ( cookie.getMaxAge() != -1 ) {
				this.expires = cookie.getMaxAge() * 1000L + System.currentTimeMillis();
			}
		}
		
		/**
		 * Returns the cookie encoded in a form that can be parsed again with
		 * {@link HttpCookie#parse(String)}.
		 * Versioned cookies get a max-age attribute, others an expires attribute.
		 */
		public String toSerialFormat() {
			StringBuilder sb = new StringBuilder();
			sb.append(cookie.getName());
			sb.append("=");
			// The value is always written in double quotes.
			sb.append("\"");
			sb.append(cookie.getValue());
			sb.append("\"");
			
			appendAttribute(sb, "path", cookie.getPath());
			appendAttribute(sb, "domain", cookie.getDomain());
			appendAttribute(sb, "port", cookie.getPortlist());
			
			if ( cookie.getVersion() > 0 ) {
				if ( expires != 0L ) {
					// Remaining seconds, for example 90,000 ms left gives max-age="90"; once past
					// the expiry this becomes negative.
					appendAttribute(sb, "max-age", Long.toString((expires - System.currentTimeMillis()) / 1000L));
				}
				appendAttribute(sb, "version", Integer.toString(cookie.getVersion()));
			} else {
				if ( expires != 0L ) {
					// Unversioned cookies get an absolute date in the pattern written here
					// instead.
					appendAttribute(sb, "expires", StandardUtil.formatDate(new Date(expires), "EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH));
				}
			}
			
			if ( cookie.getSecure() ) {
				sb.append("; ");
				sb.append("secure");
			}
			
			return sb.toString();
		}
		
		/**
		 * Writes `; name="value"` and skips null values, so absent path, domain or port attributes
		 * leave no trace.
		 */
		private void appendAttribute(final StringBuilder sb, final String name, final String value) {
			if ( value != null && sb != null ) {
				sb.append("; ");
				sb.append(name);
				sb.append("=\"");
				sb.append(value);
				sb.append("\"");
			}
		}
	}
}

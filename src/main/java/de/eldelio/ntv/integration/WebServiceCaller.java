/*
 * Performs HTTP GET and POST requests through HttpURLConnection and returns the response body as a
 * buffered stream. One shared instance is created by initialize, and its constructor installs a
 * process-wide cookie handler (on a background thread, API 9 and up) and a process-wide
 * Authenticator. Each public request first polls connectivity up to three times with growing
 * pauses, turns URL user info into a Basic Authorization header, then sets headers, user agent and
 * timeouts in prepareConnection before handing off to doRequest. doRequest sends any body, deals
 * with 301/302 either by hand for GET or through a ForwardHandler, and throws HttpException for
 * any other non-200 status. Outcomes are reported as OFFLINE or ONLINE to the shared
 * QualityOfServiceMonitor, and a debug proxy set by updateProxy is read once for each new
 * connection.
 */
package de.eldelio.ntv.integration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StopWatch;
import de.eldelio.robotarms.util.StreamUtil;
import de.eldelio.robotarms.util.StringUtils;
import de.eldelio.robotarms.util.TrafficLogger;
import de.syvovio.debug.DebugSettings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceCaller
{
    private static final String TAG = WebServiceCaller.class.getSimpleName();

    /**
     * Callback that takes over a 301 or 302 response: when one is passed, doRequest clears
     * redirect following before reading the status and returns whatever onForward returns as the
     * request's result, leaving the connection to the handler.
     */
    public static interface ForwardHandler
    {
        InputStream onForward(HttpURLConnection connection) throws IOException;
    }

    /**
     * Replaced on every call to initialize and null before the first one.
     */
    private static WebServiceCaller instance;

    private ConnectivityManager connectivityManager;

    private String userAgent;

    /**
     * Volatile because updateProxy writes it from its own thread while request threads read it;
     * null means connections are opened directly.
     */
    private volatile Proxy proxy = null;

    /**
     * Receives OFFLINE on every failed connectivity check and failed response-code read, and
     * ONLINE after each 200 response.
     */
    private final QualityOfServiceMonitor qualityOfServiceMonitor = new QualityOfServiceMonitor();

    /**
     * Both defaults installed here affect every URLConnection in the process, not only those
     * opened by this class.
     */
    private WebServiceCaller(Context context, String userAgent)
    {
        this.userAgent = userAgent;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // java.net.CookieManager exists only from API level 9, so older devices get no cookie
        // handler at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            Thread pt = new Thread()
            {
                @Override
                public void run()
                {
                    StopWatch sw = new StopWatch("Loading cookies ...");
                    // A CookiePersistence wraps a fresh in-memory store and becomes the store of a
                    // manager that accepts every cookie; the StopWatch times the loading for the
                    // debug log.
                    CookiePersistence pcs = new CookiePersistence(context,
                                                                  new CookieManager().getCookieStore());
                    CookieManager cm = new CookieManager(pcs, CookiePolicy.ACCEPT_ALL);
                    // From here on, HttpURLConnections opened anywhere in the process send and
                    // store cookies through this manager.
                    CookieHandler.setDefault(cm);
                    sw.stop();
                    Log.d(TAG, sw.toString());
                }
            };
            pt.start();
        }

        Authenticator.setDefault(new Authenticator()
        {
            @Override
            protected PasswordAuthentication getPasswordAuthentication()
            {
                // Credentials embedded in the requesting URL win: when splitting its user info at
                // ':' yields exactly two parts, the first is the user name and the second the
                // password.
                URL requestingUrl = getRequestingURL();
                if (StandardUtil.hasContent(requestingUrl.getUserInfo()))
                {
                    List<String> tmp = StringUtils.split(requestingUrl.getUserInfo(), ':');
                    if (tmp != null && tmp.size() == 2)
                    {
                        return new PasswordAuthentication(tmp.get(0), tmp.get(1).toCharArray());
                    }
                }
                // Otherwise fixed credentials are supplied for test releases, debug mode, or
                // either staging host; returning null supplies no credentials for the challenge.
                if (NtvApplication.getCurrentApplication().isTestRelease()
                         || NtvApplication.getCurrentApplication().isDebugMode()
                         || getRequestingHost().contains("staging-apps.example")
                         || getRequestingHost().contains("staging-www.example"))
                {
                    return new PasswordAuthentication("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER".toCharArray());
                }
                return null;
            }
        });
    }

    /**
     * Returns null until initialize has been called.
     */
    public static WebServiceCaller getInstance()
    {
        return instance;
    }

    /**
     * Each call builds a new instance, which installs the default cookie handler and Authenticator
     * again.
     */
    public static void initialize(Context context, String userAgent)
    {
        instance = new WebServiceCaller(context, userAgent);
    }

    /**
     * Used by prepareConnection only when the caller's headers carry no "User-Agent" key.
     */
    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public InputStream doGet(String urlString, ForwardHandler fh) throws IOException
    {
        return doGet(urlString, null, fh);
    }

    public InputStream doGet(String urlString) throws IOException
    {
        return doGet(urlString, (ForwardHandler) null);
    }

    public InputStream doGet(String urlString, Map<String, String> headers) throws IOException
    {
        return doGet(urlString, headers, null);
    }

    public InputStream doGet(String urlString, Map<String, String> headers, ForwardHandler fh) throws IOException
    {
        // Default timeouts are 15000 ms to connect and 10000 ms to read, both in milliseconds as
        // HttpURLConnection expects.
        return doGet(urlString, headers, 15000, 10000, fh);
    }

    /**
     * Throws OfflineException when no network is found after three checks, InterruptedIOException
     * if interrupted while pausing, and HttpException for a non-200 final status.
     */
    public InputStream doGet(String urlString,
                             Map<String, String> headers,
                             int connectionTimeout,
                             int readTimeout,
                             ForwardHandler fh) throws IOException
    {
        NetworkInfo ni = null;

        // Up to three checks: the first at once, then after pauses of retryCount * 1000 ms, i.e.
        // 1000 ms and 2000 ms, so a fully offline call waits about 3 s before failing.
        int retryCount = 0;
        while (retryCount < 3)
        {
            if (retryCount > 0)
            {
                try
                {
                    Thread.sleep(retryCount * 1000);
                }
                catch (InterruptedException ie)
                {
                    // An interrupt is logged, the interrupt flag is restored and the request is
                    // aborted.
                    Log.w(TAG, ie);
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("interrupted while waiting for network");
                }
            }

            ni = determineNetworkInfo();

            if (null != ni && ni.isConnectedOrConnecting())
            {
                break;
            }
            else
            {
                // Each failed check reports OFFLINE, so a fully offline call reports it three
                // times here and once more below.
                notifyQualityOfServiceMonitor(QualityOfService.OFFLINE);
            }

            retryCount++;
        }

        // ni holds the last check's result, so repeating the loop's exit test tells a break apart
        // from exhausted retries.
        if (null != ni && ni.isConnectedOrConnecting())
        {
            URL url = new URL(urlString);
            // User info in the URL becomes a Basic header only if the caller set no Authorization;
            // a non-null caller map is changed in place.
            if (StandardUtil.hasContent(url.getUserInfo()))
            {
                if (null == headers)
                {
                    headers = new HashMap<String, String>();
                }
                if (!headers.containsKey("Authorization"))
                {
                    headers.put("Authorization", "Basic " + Utils.toBase64(url.getUserInfo()).trim());
                }
            }
            // This is a hack, the HttpURLConnection doesn't handle
            // password-protected URLs gracefully
            // thus we add the username-password portion ourselves.

            final HttpURLConnection conn = prepareConnection(getConnection(url), headers, connectionTimeout, readTimeout);
            return doRequest(conn, headers, connectionTimeout, readTimeout, fh);
        }
        else
        {
            Log.d(TAG, "no network connection available");

            notifyQualityOfServiceMonitor(QualityOfService.OFFLINE);

            throw new OfflineException("no network connection");
        }
    }

    /**
     * Reads the volatile proxy once into a local so a concurrent updateProxy cannot change it
     * between the null check and its use.
     */
    private URLConnection getConnection(URL url) throws IOException
    {
        Proxy currentProxy = proxy;
        if (currentProxy != null)
        {
            return url.openConnection(currentProxy);
        }

        return url.openConnection();
    }

    public InputStream doPost(String urlString, String payload, Map<String, String> headers) throws IOException
    {
        // Same defaults as doGet: 15000 ms connect, 10000 ms read.
        return doPost(urlString, payload, headers, 15000, 10000);
    }

    /**
     * Follows the GET path's connectivity checks and Basic header step, but passes the body as a
     * stream and never a ForwardHandler.
     */
    public InputStream doPost(String urlString, String payload, Map<String, String> headers, int connectionTimeout,
            int readTimeout) throws IOException
    {
        NetworkInfo ni = null;

        int retryCount = 0;
        while (retryCount < 3){
            if (retryCount > 0){
                try{
                    Thread.sleep(retryCount * 1000);
                }
                catch (InterruptedException ie){
                    Log.w(TAG, ie);
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("interrupted while waiting for network");
                }
            }

            ni = determineNetworkInfo();

            if (null != ni && ni.isConnectedOrConnecting()){
                break;
            }
            else{
                notifyQualityOfServiceMonitor(QualityOfService.OFFLINE);
            }

            retryCount++;
        }

        if (null != ni && ni.isConnectedOrConnecting())
        {
            URL url = new URL(urlString);
            if (StandardUtil.hasContent(url.getUserInfo())){
                if (null == headers){
                    headers = new HashMap<String, String>();
                }
                if (!headers.containsKey("Authorization")){
                    headers.put("Authorization", "Basic " + Utils.toBase64(url.getUserInfo()));
                }
            }
            // This is a hack, the HttpURLConnection doesn't handle
            // password-protected URLs gracefully
            // thus we add the username-password portion ourselves.

            final HttpURLConnection conn = prepareConnection(getConnection(url), headers, connectionTimeout, readTimeout);
            // The body is encoded with the platform default charset before being sent.
            final InputStream inputStream = doRequest(conn, headers, new ByteArrayInputStream(payload.getBytes()),
                                                      connectionTimeout, readTimeout, null);
            return inputStream;
        }
        else
        {
            Log.d(TAG, "no network connection available");

            notifyQualityOfServiceMonitor(QualityOfService.OFFLINE);

            throw new OfflineException("no network connection");
        }
    }

    /**
     * Bodiless variant used by doGet.
     */
    private InputStream doRequest(HttpURLConnection conn, Map<String, String> headers, int connectionTimeout,
            int readTimeout, ForwardHandler fh) throws IOException
    {
        return doRequest(conn, headers, null, connectionTimeout, readTimeout, fh);
    }

    private InputStream doRequest(HttpURLConnection conn,
                                  Map<String, String> headers,
                                  InputStream payload,
                                  int connectionTimeout,
                                  int readTimeout,
                                  ForwardHandler fh) throws IOException
    {
        // HttpURLConnection follows redirects itself only within the same protocol, so for example
        // an http-to-https hop still reaches the manual branch below as 301 or 302.
        conn.setInstanceFollowRedirects(true);

        // With output enabled, HttpURLConnection sends a request whose method is still the default
        // GET as POST, which is how doPost gets its method.
        conn.setDoOutput(payload != null);

        // Connect comes first because the body is written to the open connection right after.
        conn.connect();

        if (payload != null)
        {
            // auto close the os after writing
            try (OutputStream os = conn.getOutputStream())
            {
                StreamUtil.pump(payload, os);
            }
        }

        // Only cleared when a handler exists, so a 301 or 302 can reach the handler branch below
        // instead of being followed.
        if (null != fh)
        {
            // disable for special handling
            conn.setInstanceFollowRedirects(false);
        }

        int status = -1;
        try
        {
            // getResponseCode waits for the response; an IOException here is treated as a lost
            // network, reported OFFLINE and rethrown unchanged.
            status = conn.getResponseCode();
        }
        catch (final IOException tOfflineError)
        {
            notifyQualityOfServiceMonitor(QualityOfService.OFFLINE);

            throw tOfflineError;
        }

        // without a forward handler, a redirect that was not followed automatically is followed manually for GET requests
        if ((HttpURLConnection.HTTP_MOVED_PERM == status || HttpURLConnection.HTTP_MOVED_TEMP == status)
            && null == fh && "GET".equals(conn.getRequestMethod()))
        {
            // Only GET without a handler gets here; a POST was switched from GET by setDoOutput
            // and skips this branch.
            final String target = conn.getHeaderField("Location");
            Log.w(TAG, "HTTP redirect not handled automatically, trying manually:\norigin: " + conn.getURL()
                       + "\ntarget: " + target);

            // Location is used as given, so it must be an absolute URL; a relative or missing
            // value makes new URL throw MalformedURLException.
            URL url = new URL(target);
            // Authorization is dropped when the target host differs, compared without case;
            // copying the map first leaves the caller's header in place.
            if (null != headers && headers.containsKey("Authorization")
                && !url.getHost().equalsIgnoreCase(conn.getURL().getHost()))
            {
                headers = new HashMap<String, String>(headers);
                headers.remove("Authorization");
            }
            // User info on the target URL adds its own Basic header if none remains.
            if (StandardUtil.hasContent(url.getUserInfo()))
            {
                if (null == headers)
                {
                    headers = new HashMap<String, String>();
                }
                if (!headers.containsKey("Authorization"))
                {
                    headers.put("Authorization", "Basic " + Utils.toBase64(url.getUserInfo()));
                }
            }
            final HttpURLConnection redir = prepareConnection(getConnection(url), headers, connectionTimeout, readTimeout);
            // The old connection is closed only after the new one is prepared; prepareConnection
            // opens nothing, so no traffic happens there.
            conn.disconnect();

            if (payload != null)
            {
                // reset rewinds a markable stream, such as a ByteArrayInputStream back to its
                // start, so the body can be sent again.
                payload.reset();
            }
            // Recurses with the new connection, so each further 301/302 on a GET is handled the
            // same way.
            return doRequest(redir, headers, payload, connectionTimeout, readTimeout, fh);
        }

        // redirects are left to the forward handler
        if ((HttpURLConnection.HTTP_MOVED_PERM == status || HttpURLConnection.HTTP_MOVED_TEMP == status) && null != fh)
        {
            // The handler's stream is returned as-is; ONLINE is not reported and traffic is not
            // logged on this path.
            return fh.onForward(conn);
        }

        // Every status other than 200 fails here, including other 2xx codes such as 204 and
        // redirects not covered above, such as 303 or 307.
        if (HttpURLConnection.HTTP_OK != status)
        {
            InputStream errorStream = conn.getErrorStream();
            String msg = "";
            if (errorStream != null)
            {
                // An error body is appended on its own line to the message; an absent or empty
                // body adds nothing.
                msg = StandardUtil.noNull(StreamUtil.asString(errorStream));
                if (StandardUtil.hasContent(msg))
                {
                    msg = "\n" + msg;
                }
            }
            // The status is carried in the exception so callers can branch on it.
            throw new HttpException(conn.getURL() + " responded " + status + " " + conn.getResponseMessage() + msg, status);
        }

        // getContentLength is -1 when the server sends no length, and that value is logged as is.
        logTraffic(conn);

        notifyQualityOfServiceMonitor(QualityOfService.ONLINE);

        // The caller owns the returned stream and must close it.
        return new BufferedInputStream(conn.getInputStream());
    }

    /**
     * Copies every header as a request property, then sets timeouts; the cast throws
     * ClassCastException for URLs whose connection is not HTTP, such as file: URLs.
     */
    private HttpURLConnection prepareConnection(URLConnection conn, Map<String, String> headers, int connectionTimeout, int readTimeout)
    {
        boolean askedForUserAgent = false;
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                conn.setRequestProperty(header.getKey(), header.getValue());
                // Once a "User-Agent" key is seen the flag stays true; the key match is
                // case-sensitive, so "user-agent" still gets the stored user agent added.
                if (!askedForUserAgent)
                {
                    askedForUserAgent = "User-Agent".equals(header.getKey());
                }
            }
        }
        if (!askedForUserAgent)
            conn.setRequestProperty("User-Agent", userAgent);

        conn.setConnectTimeout(connectionTimeout);
        conn.setReadTimeout(readTimeout);
        return ((HttpURLConnection) conn);
    }

    private void logTraffic(HttpURLConnection conn)
    {
        TrafficLogger.INSTANCE.log(conn.getURL().toString(), conn.getContentLength());
    }

    /**
     * When the active network is missing, disconnected, disconnecting or blocked, returns the
     * first network that is available and connected or connecting; if none qualifies, the original
     * value, possibly null, is returned.
     */
    public NetworkInfo determineNetworkInfo()
    {
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (null == ni || ni.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED
            || ni.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTING
            || ni.getDetailedState() == NetworkInfo.DetailedState.BLOCKED)
        {
            // lets check if there might be another network available to work
            // with
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo nni : allNetworkInfo)
            {
                if (nni.isAvailable() && nni.isConnectedOrConnecting())
                {
                    return nni;
                }
            }
        }

        return ni;
    }

    private void notifyQualityOfServiceMonitor(QualityOfService qualityOfService)
    {
        qualityOfServiceMonitor.updateQualityOfService(qualityOfService);
    }

    public QualityOfServiceMonitor getQualityOfServiceMonitor()
    {
        return qualityOfServiceMonitor;
    }

    public boolean hasProxy()
    {
        return proxy != null;
    }

    public Proxy getProxy()
    {
        return proxy;
    }

    /**
     * The proxy is recomputed on a new thread, so hasProxy and getProxy may still give the old
     * value right after this returns.
     */
    public void updateProxy()
    {
        new Thread()
        {

            @Override
            public void run()
            {
                DebugSettings debug = NtvApplication.getCurrentApplication().getDebugSettings();
                String host = debug.getProxyHost();
                // An HTTP proxy is set only in debug mode with a non-empty debug proxy host; in
                // every other case the proxy is cleared.
                if (NtvApplication.getCurrentApplication().isDebugMode() && StandardUtil.hasContent(host))
                {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, debug.getProxyPort()));
                }
                else
                {
                    proxy = null;
                }
                super.run();
            }
        }.start();
    }
}

package network;

import de.eldelio.ntv.integration.WebServiceCaller;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * HTTP access of the newer app generation. Requests go through the app's {@link WebServiceCaller}
 * (user agent, cookies, proxy, authentication, redirects and the connectivity check), which the
 * application initializes at start.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static HttpClient create() {
        return new HttpClient();
    }

    /**
     * Sends a GET request and returns the response body; an error status throws.
     */
    public InputStream openStream(String url) throws IOException {
        return WebServiceCaller.getInstance().doGet(url);
    }

    public InputStream get(String url) throws IOException {
        return openStream(url);
    }

    public InputStream fetch(String url) throws IOException {
        return openStream(url);
    }

    public InputStream fetchStream(String url) throws IOException {
        return openStream(url);
    }

    public InputStream download(String url) throws IOException {
        return openStream(url);
    }

    /**
     * Sends the payload as a POST request with the given headers and returns the response body.
     */
    public InputStream post(String url, String payload, Map<String, String> headers) throws IOException {
        return WebServiceCaller.getInstance().doPost(url, payload, headers);
    }
}

package se.pridenex.kit.adrequestor;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.pridenex.kit.model.Ad;

/**
 * Builds distributor request URLs and remembers, per content session, which insertion points were
 * already requested.
 */
public class AdRequestor {
    /**
     * Info key whose value informs that invalid argument have been used for a
     * request.
     */
    public static final String REQUEST_INFO_INVALID_ARGUMENT = "invalidArgument";

    /**
     * Info key whose value informs that the request to distributor failed.
     */
    public static final String REQUEST_INFO_REQUEST_FAILED = "requestFailed";

    /**
     * Info key whose value informs that an invalid response was received from
     * distributor.
     */
    public static final String REQUEST_INFO_INVALID_RESPONSE = "invalidResponse";

    /**
     * AdRequestor version information as a string so that it can be included in
     * the call to distributor.
     */
    public static final String VERSION = "1.0.15.17.0";

    /**
     * Specifies the contract for a callback to receive resulting ads when
     * requestAds(ContentMetada, RequestSettings, AdRequestListener) or
     * requestAds(ContentMetada, RequestSettings, AdRequestListener, Boolean) is
     * called.
     */
    public interface AdRequestListener {
        /**
         * Will be called when execution is complete.
         *
         * @param ads The resulting ads. Will be empty if no ads were received.
         */
        void onComplete(List<Ad> ads);
    }

    /**
     * Specifies the contract for a callback to receive requests information and
     * possible problems when requestAds(ContentMetada, RequestSettings,
     * AdRequestListener) or requestAds(ContentMetada, RequestSettings,
     * AdRequestListener, Boolean) is called.
     */
    public interface OnInfoListener {
        /**
         * Will be called when information about the requests becomes available.
         *
         * @param key A key describing the information.
         * @param value A value connected to the key.
         */
        void onInfo(String key, String value);
    }

    private TicketHandler ticketHandler;

    private OnInfoListener onInfoListener;

    /**
     * Holds keys from createRequestPositionKey. It is never cleared, so it grows with every
     * accepted request across all sessions.
     */
    private ArrayList<String> requestedPositions;

    private String vpHost;

    private AdRequestorSettings adRequestorSettings;

    private String currentSessionId;

    /**
     * Create AdRequestor with a specific VP entity host name and default
     * settings for all requests.
     *
     * @param vpHost Pridenex entity host name.
     * @throws IllegalArgumentException If VP host is null.
     */
    public AdRequestor(String vpHost) {
        this(vpHost, new AdRequestorSettings());
    }

    /**
     * Create AdRequestor with a specific VP entity host name and settings for
     * all requests.
     *
     * @param vpHost Pridenex entity host name.
     * @param adRequestorSettings Settings used with all requests.
     * @throws IllegalArgumentException If VP host is null.
     * @throws IllegalArgumentException If adRequestorSettings is null.
     */
    public AdRequestor(String vpHost, AdRequestorSettings adRequestorSettings) {
        if (vpHost == null) {
            throw new IllegalArgumentException("vpHost cannot be null");
        }
        if (adRequestorSettings == null) {
            throw new IllegalArgumentException("adRequestorSettings cannot be null.");
        }
        adRequestorSettings = new AdRequestorSettings(adRequestorSettings);
        this.vpHost = vpHost;
        this.adRequestorSettings = adRequestorSettings;
        this.ticketHandler = new TicketHandler();
        // Ticket handler info goes through callOnInfo, so it reaches whichever listener is set at
        // that moment, including one set after construction.
        this.ticketHandler.setOnInfoListener(new OnInfoListener() {
            @Override
            public void onInfo(String key, String value) {
                callOnInfo(key, value);
            }
        });
        this.currentSessionId = null;
        this.requestedPositions = new ArrayList<String>();
    }

    /**
     * Returns ads for a specific content based on request settings. Each
     * request starts a new content session.
     *
     * @param contentMetadata Metadata connected to the content.
     * @param requestSettings Settings for the request.
     * @param adRequestListener AdRequestListener that will receive the result
     * of the request or number of ads requests depending on request settings.
     * @throws IllegalArgumentException if contentMetadata is null.
     * @throws IllegalArgumentException if requestSettings is null.
     * @throws IllegalArgumentException if adRequestListener is null.
     */
    public void requestAds(ContentMetadata contentMetadata, RequestSettings requestSettings, AdRequestListener adRequestListener) {
        requestAds(contentMetadata, requestSettings, adRequestListener, false);
    }

    /**
     * Returns ads for a specific content based on request settings. This is
     * used with info about the state of the content session.
     *
     * @param contentMetadata Metadata connected to the content.
     * @param requestSettings Settings for the request.
     * @param adRequestListener AdRequestListener that will receive the result
     * of the request or number of ads requests depending on request settings.
     * @param continueContentSession Indicate temporal uniqueness of insertion
     * points. If set to true this insertion point is requested together with
     * previous ones in the same session. If set to false a new session is
     * started.
     * @throws IllegalArgumentException if contentMetadata is null.
     * @throws IllegalArgumentException if requestSettings is null.
     * @throws IllegalArgumentException if adRequestListener is null.
     */
    public void requestAds(ContentMetadata contentMetadata, RequestSettings requestSettings, AdRequestListener adRequestListener, Boolean continueContentSession) {
        if (contentMetadata == null) {
            throw new IllegalArgumentException("contentMetadata cannot be null.");
        }
        if (requestSettings == null) {
            throw new IllegalArgumentException("requestSettings cannot be null.");
        }
        if (adRequestListener == null) {
            throw new IllegalArgumentException("adRequestListener cannot be null.");
        }
        // validate() replaces the custom parameters on the object it receives. That object is this
        // new ContentMetadata, never the caller's.
        final ContentMetadata _contentMetadata = new ContentMetadata(contentMetadata);
        final RequestSettings _requestSettings = new RequestSettings(requestSettings);
        // The session id is chosen before validation but only stored as current once validation
        // passes, so a rejected request never starts or switches a session.
        final String nextSessionId = getNextSessionId(continueContentSession);
        try {
            // Argument errors after the null checks are not thrown to the caller. They are
            // reported as invalidArgument, and the listener gets an empty list synchronously.
            validate(_contentMetadata, _requestSettings, nextSessionId, requestedPositions);
        } catch (IllegalArgumentException ex) {
            callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, ex.getMessage());
            adRequestListener.onComplete(new ArrayList<Ad>());
            return;
        }
        this.currentSessionId = nextSessionId;
        // The key is recorded before the ticket request finishes. Even if that request fails, the
        // same insertion point cannot be requested again in this session.
        requestedPositions.add(createRequestPositionKey(_requestSettings, nextSessionId));
        ticketHandler.requestTicket(createDistributorUrl(_contentMetadata, _requestSettings, nextSessionId), new TicketHandler.TicketRequestListener() {
            @Override
            public void onComplete(List<Ad> ads) {
                adRequestListener.onComplete(ads);
            }
        });
    }

    /**
     * Set your OnInfoListener to get callbacks with requests information and
     * possible problems.
     *
     * @param onInfoListener The listener used with callbacks.
     */
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    private void callOnInfo(String key, String value) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(key, value);
        }
    }

    private String createDistributorUrl(ContentMetadata contentMetadata, RequestSettings requestSettings, String sessionId) {
        Uri.Builder uriBuilder = new Uri.Builder();
        if (vpHost.startsWith("https://")) {
            vpHost = vpHost.replace("https://", "");
            uriBuilder.scheme("https");
        } else {
            vpHost = vpHost.replace("http://", "");
            uriBuilder.scheme("http");
        }
        // Just in case the host ends with a slash...
        if (vpHost.endsWith("/")) {
            vpHost = vpHost.substring(0, vpHost.length() - 1);
        }
        uriBuilder.authority(vpHost);
        uriBuilder.path("/proxy/distributor/v2");
        uriBuilder.appendQueryParameter("rt", "vast_2.0");
        uriBuilder.appendQueryParameter("st", "0:0,3,4,10,20:1,32,33,34,35,36,37,91");
        uriBuilder.appendQueryParameter("pf", "and_" + Build.VERSION.RELEASE);
        uriBuilder.appendQueryParameter("cv", VERSION);
        uriBuilder.appendQueryParameter("m", Build.MODEL);
        // Optional parameters are only added when set: empty lists, nulls and non-positive numbers
        // are left out. A duration of 0, for example, omits "cd".
        if (!contentMetadata.getTags().isEmpty()) {
            uriBuilder.appendQueryParameter("t", TextUtils.join(",", contentMetadata.getTags()));
        }
        if (!contentMetadata.getFlags().isEmpty()) {
            uriBuilder.appendQueryParameter("f", TextUtils.join(",", contentMetadata.getFlags()));
        }
        // Category and content partner share one "s" parameter, category first, e.g. "sport,p1".
        List<String> sources = new ArrayList<String>();
        if (contentMetadata.getCategory() != null) {
            sources.add(contentMetadata.getCategory());
        }
        if (contentMetadata.getContentPartner() != null) {
            sources.add(contentMetadata.getContentPartner());
        }
        if (!sources.isEmpty()) {
            uriBuilder.appendQueryParameter("s", TextUtils.join(",", sources));
        }
        if (contentMetadata.getContentForm() != null) {
            uriBuilder.appendQueryParameter("cf", contentMetadata.getContentForm());
        }
        if (contentMetadata.getContentId() != null) {
            uriBuilder.appendQueryParameter("ci", contentMetadata.getContentId());
        }
        if (contentMetadata.getDuration() > 0) {
            uriBuilder.appendQueryParameter("cd", String.valueOf(contentMetadata.getDuration()));
        }
        if (requestSettings.getHeight() > 0) {
            uriBuilder.appendQueryParameter("vht", String.valueOf(requestSettings.getHeight()));
        }
        if (requestSettings.getWidth() > 0) {
            uriBuilder.appendQueryParameter("vwt", String.valueOf(requestSettings.getWidth()));
        }
        if (requestSettings.getMaxBitRate() > 0) {
            uriBuilder.appendQueryParameter("vbw", String.valueOf(requestSettings.getMaxBitRate()));
        }
        // validate() guarantees exactly one non-null type here.
        uriBuilder.appendQueryParameter("tt", requestSettings.getInsertionPointTypes().get(0));
        if (!requestSettings.getPlaybackPositions().isEmpty()) {
            uriBuilder.appendQueryParameter("bp", TextUtils.join(",", requestSettings.getPlaybackPositions()));
        }
        if (adRequestorSettings.getDeviceContainer() != null) {
            uriBuilder.appendQueryParameter("dcid", adRequestorSettings.getDeviceContainer());
        }
        if (adRequestorSettings.getPersistentId() != null) {
            uriBuilder.appendQueryParameter("pid", adRequestorSettings.getPersistentId());
        }
        if (sessionId != null) {
            uriBuilder.appendQueryParameter("tid", sessionId);
        }
        if (contentMetadata.getCustomParameters() != null) {
            // Keys get a "cp." prefix. validate() has already removed keys with characters other
            // than word characters, '.', '~' and '-'.
            for (Map.Entry<String, String> entry : contentMetadata.getCustomParameters().entrySet()) {
                uriBuilder.appendQueryParameter("cp." + entry.getKey(), entry.getValue());
            }
        }
        // A new random value per call makes two otherwise identical requests produce different
        // URLs.
        uriBuilder.appendQueryParameter("rnd", String.valueOf(UUID.randomUUID()));
        return uriBuilder.build().toString();
    }

    private String createRequestPositionKey(RequestSettings requestSettings, String sessionId) {
        String key = null;
        // For session "abc", type "m" at position 30.0 gives "abc-m-30.0". Any other type ignores
        // positions, e.g. "abc-p-xx", so it can be requested only once per session.
        if (requestSettings.getInsertionPointTypes().get(0).equals("m")) {
            key = sessionId + "-m-" + String.valueOf(requestSettings.getPlaybackPositions().get(0));
        } else {
            key = sessionId + "-" + requestSettings.getInsertionPointTypes().get(0) + "-xx";
        }
        return key;
    }

    // This makes it possible to pick up a session.
    private String getNextSessionId(Boolean continueSession) {
        String sessionId = null;
        // Continuing when no session exists yet starts a new one instead of failing.
        if (continueSession) {
            sessionId = currentSessionId;
        }
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    private void validate(ContentMetadata contentMetada, RequestSettings requestSettings, String sessionId, ArrayList<String> requestedPositions) {
        if (contentMetada.getDuration() < 0) {
            throw new IllegalArgumentException("contentMetadata's duration cannot be set to negative value.");
        }
        if (contentMetada.getCustomParameters() != null) {
            // Matches any character outside word characters, '.', '~' and '-'. Such keys are
            // dropped with an info callback rather than rejecting the request: "a b" is dropped,
            // "a.b" is kept.
            Pattern pattern = Pattern.compile("[^\\w\\.~\\-]");

            HashMap<String, String> newcustomParameters = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : contentMetada.getCustomParameters().entrySet()) {
                Matcher matcher = pattern.matcher(entry.getKey());
                if(!matcher.find()){
                    newcustomParameters.put(entry.getKey(), entry.getValue());
                    Log.e("Validation","Passed: "+entry.getKey());
                }else{
                    Log.e("Validation","Failed: "+entry.getKey());
                    callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, "Custom macro parameter key did not pass validation.");
                }

            }
            contentMetada.setCustomParameters(newcustomParameters);
        }

        if (requestSettings.getHeight() < 0) {
            throw new IllegalArgumentException("requestSettings's height cannot be set to negative value.");
        }
        if (requestSettings.getWidth() < 0) {
            throw new IllegalArgumentException("requestSettings's width cannot be set to negative value.");
        }
        if (requestSettings.getMaxBitRate() < 0) {
            throw new IllegalArgumentException("requestSettings's max bit-rate cannot be set to negative value.");
        }
        // The type list must hold exactly one element, and it must not be null.
        if (requestSettings.getInsertionPointTypes().size() != 1) {
            throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() it can have one and only one insertion point type.");
        }
        if (requestSettings.getInsertionPointTypes().get(0) == null) {
            throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() the insertion point type cannot be null.");
        }
        // Type "m" needs exactly one non-negative position. A position beyond the duration is only
        // reported. With duration 0, any positive position triggers that report.
        if (requestSettings.getInsertionPointTypes().get(0).equals("m")) {
            if (requestSettings.getPlaybackPositions().size() != 1) {
                throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() it can have one and only one playback position.");
            }
            double position = requestSettings.getPlaybackPositions().get(0);
            if (position < 0) {
                throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() the playback position cannot be a negative number.");
            }
            if (position > contentMetada.getDuration()) {
                callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, "It seems strange that requestSetting's playback position has a higher value than the contentMetadata's duration, but this is ignored");
            }
        } else {
            if (requestSettings.getPlaybackPositions().size() > 0) {
                callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, "It seems strange that requestSettings has a playback position when the insertionPointTypes property is not set to INSERTION_POINT_TYPE_PLAYBACK_POSITION, but this is ignored.");
            }
        }
        // The check uses the candidate session id. A freshly generated session therefore never
        // matches earlier keys.
        if (requestedPositions.contains(createRequestPositionKey(requestSettings, sessionId))) {
            throw new IllegalArgumentException("When requesting ads within a single content session, each insertion point has to be unique. In the case of INSERTION_POINT_TYPE_PLAYBACK_POSITION, each playback position needs to be unique.");
        }
    }
}

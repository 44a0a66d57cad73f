/*
 * Bridges a SASocket channel to a DataStore: each incoming message is decoded as a JSON object
 * whose "action" field selects a reload, a data fetch, a URL call, a URL-counter batch or a
 * tracking event, each handed to the DataStore. Teasers go back over the channel as one JSON
 * array. The owner must call setDataStore, setChannelId and setConnectionId, because messages are
 * ignored while no store is set. When the service connection is lost, the instance removes itself
 * from the static connectionsMap, notifies every registered callback and drops its store.
 */
package de.syvovio.gear.provider;

import android.util.LongSparseArray;

import com.samsung.android.sdk.accessory.SASocket;

import util.DateFormatter;

import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.tracking.GoogleTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class ProviderConnection extends SASocket
{
    private final String TAG = "ProviderConnection";

    private final String REQUEST_RELOAD = "reload";
    private final String REQUEST_GET_DATA = "getData";
    private final String REQUEST_URL_COUNTER = "urlCounter";
    private final String REQUEST_CALL_URL = "urlCaller";
    private final String REQUEST_TRACKER = "gaTracker";

    /**
     * Used by the one-argument sendTeasers. onReceive uses the channel each message arrives on
     * instead.
     */
    private int channelId = 0;
    private long connectionId = 0;
    private DataStore dataStore = null;
    private ArrayList<ProviderConnection.ConnectionCallback> callbacks = new ArrayList<ProviderConnection.ConnectionCallback>(1);
    private static GoogleTracker googleTracker = null;
    /**
     * Static map shared by all instances, keyed by connectionId. Each instance removes its own
     * entry on connection loss, so the id must be set before that happens.
     */
    public static LongSparseArray<ProviderConnection> connectionsMap = new LongSparseArray<ProviderConnection>();

    public ProviderConnection()
    {
        super(ProviderConnection.class.getName());
    }

    public void addCallback(ProviderConnection.ConnectionCallback callback)
    {
        callbacks.add(callback);
    }

    public long getConnectionId() {
        return connectionId;
    }

    @Override
    public void onError(final int channelID, final String errorString, final int error)
    {
        Logger.error(TAG, "Connection is not alive ERROR: " + errorString  + "  " + error);
    }

    @Override
    public void onReceive(final int channelId, final byte[] data)
    {
        try
        {
            // Decodes with the platform default charset.
            String message = new String(data);

            JSONObject json = new JSONObject(message);
            String action = json.getString("action");

            // After onServiceConnectionLost sets the store to null, every later message is parsed
            // but then ignored.
            if (null != dataStore)
            {
                if (action.equals(REQUEST_RELOAD))
                {
                    int height = json.getInt("height");
                    int width = json.getInt("width");
                    dataStore.refresh(width, height);

                }
                else if (action.equals(REQUEST_GET_DATA))
                {
                    // Both sizes are read even when cached data is sent. A message without them
                    // throws before anything is sent.
                    int height = json.getInt("height");
                    int width = json.getInt("width");
                    List<TeaserInfo> list = dataStore.getData();
                    // Sends cached teasers back on the receiving channel when there are any.
                    // Otherwise it asks the store to refresh at the given size and sends nothing
                    // now.
                    if(DateFormatter.isNotEmpty(list))
                    {
                        sendTeasers(channelId, list);
                    }
                    else
                    {
                        dataStore.refresh(width, height);
                    }
                }
                else if (action.equals(REQUEST_CALL_URL))
                {
                    String urlToCall = json.getString("url");
                    dataStore.callURIwithActionView(urlToCall);
                }
                else if (action.equals(REQUEST_URL_COUNTER))
                {
                    JSONArray uris = json.getJSONArray("uris");
                    // Each element must be an object with a "uri" string. A bad element throws and
                    // skips the rest of the batch.
                    for (int i = 0; i < uris.length(); i++)
                    {
                        JSONObject teaser = uris.getJSONObject(i);
                        dataStore.callURL(teaser.getString("uri"));
                    }
                }
                else if (action.equals(REQUEST_TRACKER))
                {
                    // Prefers an "event" object. With no event but a "screen" object, it wraps the
                    // screen as {"screen": {...}}. With neither, null is passed on.
                    JSONObject jEvent = json.optJSONObject("event");
                    if (jEvent == null && json.has("screen"))
                    {
                        jEvent = new JSONObject();
                        jEvent.put("screen", json.getJSONObject("screen"));
                    }
                    dataStore.callGATracker(jEvent);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onServiceConnectionLost(int errorCode)
    {
        Logger.info(TAG, "onServiceConnectionLost  for peer = " + connectionId + "error code =" + errorCode);
        if (connectionsMap != null)
        {
            connectionsMap.remove(connectionId);
        }
        // Callbacks run after the map removal, so a callback no longer finds this connection in
        // connectionsMap.
        for (ConnectionCallback cb : callbacks)
        {
            cb.onServiceDisconnected(this, errorCode);
        }
        dataStore = null;
    }

    public void removeCallback(ProviderConnection.ConnectionCallback callback)
    {
        callbacks.remove(callback);
    }

    public void sendTeasers(List<TeaserInfo> list) throws JSONException, IOException
    {
        sendTeasers(channelId, list);
    }

    public void setChannelId(final int channelId)
    {
        this.channelId = channelId;
    }

    public void setConnectionId(final long connectionId)
    {
        this.connectionId = connectionId;
    }

    public void setDataStore(DataStore dataStore)
    {
        this.dataStore = dataStore;
    }

    /**
     * Each TeaserInfo becomes one element of a JSON array built by GearContract.toJSON. The whole
     * array goes out as a single message on the given channel, encoded with the default charset.
     */
    public void sendTeasers(final int channelId, final List<TeaserInfo> list) throws JSONException, IOException
    {
        JSONArray teaser = new JSONArray();
        for (TeaserInfo ti : list)
        {
            teaser.put(GearContract.toJSON(ti));
        }
        send(channelId, teaser.toString().getBytes());
    }

    public interface ConnectionCallback
    {
        void onServiceDisconnected(ProviderConnection connection, int errorCode);
    }
}

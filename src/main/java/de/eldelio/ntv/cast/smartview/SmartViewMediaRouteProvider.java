/*
 * Exposes TV devices found by the multiscreen library's Search as MediaRouter routes for remote
 * video playback. Discovery callbacks add or remove Service entries in deviceList and then
 * republish, on the provider's handler, a descriptor with one route per device. When MediaRouter
 * asks for a controller, the route id is matched back to a device, and the factory builds a
 * SmartViewRouteController. That controller creates and connects a SmartViewRemotePlayer on select
 * and maps remote-playback control intents onto it. Connection changes are reported by replacing
 * the provider descriptor with a single route that carries the new state.
 */
package de.eldelio.ntv.cast.smartview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.samsung.multiscreen.Client;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Search;
import com.samsung.multiscreen.Service;

import de.eldelio.ntv.data.content.VideoArticle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import logging.Logger;

import logtag.LogTagHelper;

public class SmartViewMediaRouteProvider extends MediaRouteProvider {
    private static final String TAG = LogTagHelper.makeTag(SmartViewMediaRouteProvider.class);

    /**
     * Passed with the channel id to SmartViewRemotePlayer when a route is selected.
     */
    private static final String TIZEN_APP_ID = "YOUR_TIZEN_APP_ID";

    private static final String TIZEN_CHANNEL_ID = "de.syvovio.multiscreen.tizen_tv";

    private Search discovery;
    private final DiscoveryListener discoveryListener = new DiscoveryListener();

    /**
     * Filled once by the static block and shared by every route descriptor. It advertises PLAY for
     * video plus the transport actions.
     */
    private static List<IntentFilter> CONTROL_FILTERS_BASIC;
    /**
     * Written by the discovery callbacks and by onDiscoveryRequestChanged, and read by
     * publishRoutes and onCreateRouteController. Its Service ids are the route ids.
     */
    private List<Service> deviceList = new LinkedList<Service>();

    private static final int VOLUME_MAX = 100;

    /**
     * Published as each route's volume on a 0 to VOLUME_MAX scale; nothing in this class changes
     * it.
     */
    private int currentVolume = 0;

    /**
     * Builds the controller for a selected route. The one-argument constructor plugs in
     * SmartViewRouteController.
     */
    private RouteControllerFactory controllerFactory;


    public interface RouteControllerFactory {
        MediaRouteProvider.RouteController createRouteController(Service device, SmartViewMediaRouteProvider provider);
    }

    public SmartViewMediaRouteProvider(Context context) {
        this(context,
                new RouteControllerFactory() {
                    @Override
                    public MediaRouteProvider.RouteController createRouteController(Service device, SmartViewMediaRouteProvider provider) {
                        return new SmartViewRouteController(device, provider);
                    }
                });
    }

    static {
        IntentFilter playFilter = new IntentFilter();
        playFilter.addCategory("android.media.intent.category.REMOTE_PLAYBACK");
        playFilter.addAction("android.media.intent.action.PLAY");
        playFilter.addDataScheme("http");
        playFilter.addDataScheme("https");
        playFilter.addDataScheme("rtsp");
        playFilter.addDataScheme("file");
        addDataTypeUnchecked(playFilter, "video/*");

        IntentFilter controlFilter = new IntentFilter();
        controlFilter.addCategory("android.media.intent.category.REMOTE_PLAYBACK");
        controlFilter.addAction("android.media.intent.action.SEEK");
        controlFilter.addAction("android.media.intent.action.GET_STATUS");
        controlFilter.addAction("android.media.intent.action.PAUSE");
        controlFilter.addAction("android.media.intent.action.RESUME");
        controlFilter.addAction("android.media.intent.action.STOP");
        CONTROL_FILTERS_BASIC = new ArrayList<IntentFilter>();
        CONTROL_FILTERS_BASIC.add(playFilter);
        CONTROL_FILTERS_BASIC.add(controlFilter);
    }

    /**
     * Wraps the checked MalformedMimeTypeException in a RuntimeException, because a static
     * initializer cannot declare checked exceptions.
     */
    private static void addDataTypeUnchecked(IntentFilter filter, String type) {
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException ex) {
            throw new RuntimeException(ex);
        }
    }

    public SmartViewMediaRouteProvider(Context context, RouteControllerFactory controllerFactory) {
        super(context);
        // Discovery starts right away in the constructor, before any discovery request arrives.
        // One listener object receives both found and lost events.
        discovery = Service.search(context);
        this.controllerFactory = controllerFactory;
        discovery.setOnServiceFoundListener(discoveryListener);
        discovery.setOnServiceLostListener(discoveryListener);
        discovery.start();
    }


    @Override
    public MediaRouteProvider.RouteController onCreateRouteController(String routeId) {
        // Linear search by route id. It returns null if no known device has that id, for example
        // after onLost or after the list was cleared.
        for (Service device : deviceList) {
            if (routeId.equals(device.getId())) {
                return controllerFactory.createRouteController(device, this);
            }
        }
        return null;
    }


    private class DiscoveryListener
            implements Search.OnServiceFoundListener, Search.OnServiceLostListener {

        public void onFound(Service service) {
            if (service == null)
                return;

            // Repeats are detected with Service.equals, so a second onFound for the same device
            // neither adds a route nor republishes.
            if (deviceList.contains(service))
                return;

            Logger.debug(TAG, "Search.onFound() service : " + service.toString());
            deviceList.add(service);

            publishRoutes();
        }

        public void onLost(Service service) {
            if (service == null)
                return;

            // Republishes only if the service was really in the list, so a loss for an unknown
            // device changes nothing.
            if (deviceList.remove(service)) {
                Logger.debug(TAG, "Search.onLost() service : " + service.toString());
                publishRoutes();
            }
        }
    }


    private MediaRouteDescriptor.Builder getMediaRouteDescriptorBuilder(Service device, Bundle component) {
        // The route id and name come from the device, which lets onCreateRouteController map the
        // id back. Remote playback type with variable volume handling describes a remote device
        // whose volume can be set. The given bundle becomes the route's extras.
        return new MediaRouteDescriptor.Builder(device.getId(), device.getName())
                .setDescription(device.getName())
                .addControlFilters(CONTROL_FILTERS_BASIC)
                .setPlaybackStream(AudioManager.STREAM_MUSIC)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                .setVolumeMax(VOLUME_MAX)
                .setVolume(currentVolume)
                .setExtras(component);
    }

    private void publishRoutes() {
        // Posting to getHandler() builds and sets the descriptor on the provider's handler thread,
        // whichever thread called publishRoutes.
        Runnable newDeviceFound = new Runnable() {
            @Override
            public void run() {
                MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
                // Held while iterating so that the clear in onDiscoveryRequestChanged, which locks
                // the same list, cannot run during the loop.
                synchronized (deviceList) {
                    for (Service device : deviceList) {
                        if (device != null) {
                            Bundle component = new Bundle();
                            builder.addRoute(getMediaRouteDescriptorBuilder(device, component).build());
                        }
                    }
                }
                MediaRouteProviderDescriptor descriptor = builder.build();
                // Replaces the whole descriptor, so routes for removed devices disappear. An empty
                // list publishes no routes at all.
                setDescriptor(descriptor);
            }
        };

        getHandler().post(newDeviceFound);
    }


    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
        // A null request means nobody is asking for routes, so discovery stops, known devices are
        // dropped and an empty descriptor goes out. Otherwise discovery restarts and the current
        // devices are republished.
        if (request == null) {
            discovery.stop();
            synchronized (deviceList) {
                deviceList.clear();
            }
            publishRoutes();
        } else {
            discovery.start();
            publishRoutes();
        }
    }


    /**
     * Created per selected route. It keeps the device, the provider used to publish connection
     * state, and the player created in onSelect.
     */
    public static class SmartViewRouteController extends MediaRouteProvider.RouteController implements SmartViewRemotePlayer.RemotePlayerCallback {

        private Service device;
        private SmartViewMediaRouteProvider provider;
        private SmartViewRemotePlayer remoteApp;

        /**
         * Set by START_SESSION. statusUpdateIntent is set by PLAY and is the target onStateChanged
         * sends item status to.
         */
        private PendingIntent sessionUpdateIntent;
        private PendingIntent statusUpdateIntent;

        public SmartViewRouteController(Service device, SmartViewMediaRouteProvider provider) {
            this.device = device;
            this.provider = provider;
        }

        /**
         * Only remembers where session updates go, or clears an earlier receiver. Returns handled
         * and reports an empty result to the callback.
         */
        private boolean handleStartSession(Intent intent, MediaRouter.ControlRequestCallback callback) {
            if (intent.hasExtra("android.media.intent.extra.SESSION_STATUS_UPDATE_RECEIVER")) {
                sessionUpdateIntent = intent.getParcelableExtra("android.media.intent.extra.SESSION_STATUS_UPDATE_RECEIVER");
            } else {
                sessionUpdateIntent = null;
            }
            if (callback != null)
                callback.onResult(new Bundle());
            return true;
        }


        private boolean handleEndSession(Intent intent, MediaRouter.ControlRequestCallback callback) {
            // Returning false reports the request as unhandled. The same holds for
            // GET_SESSION_STATUS below.
            return false;
        }

        private boolean handleGetSessionStatus(Intent intent, MediaRouter.ControlRequestCallback callback) {
            return false;
        }

        // connection state 2: connected
        @Override
        public void onConnected() {
            // The new descriptor holds only this device's route, marked connected. Other
            // discovered routes are left out of it until publishRoutes runs again.
            MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
            builder.addRoute(provider.getMediaRouteDescriptorBuilder(
                    device, new Bundle())
                    .setConnectionState(MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED)
                    .build());
            provider.setDescriptor(builder.build());
        }

        // connection state 0: disconnected
        @Override
        public void onDisconnected() {
            MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
            // device is null after a failed connect. In that case an empty descriptor is
            // published.
            if (device != null) {
                builder.addRoute(provider.getMediaRouteDescriptorBuilder(
                        device, new Bundle())
                        .setConnectionState(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED)
                        .build());
            }
            provider.setDescriptor(builder.build());
        }


        @Override
        public boolean onControlRequest(Intent intent, MediaRouter.ControlRequestCallback callback) {
            // Only remote-playback requests are dispatched. Unmatched actions in that category go
            // to the superclass, and requests in other categories return false.
            if (intent.hasCategory("android.media.intent.category.REMOTE_PLAYBACK")) {
                String action = intent.getAction();
                if (action.equals("android.media.intent.action.GET_STATUS")) {
                    return handleGetStatus(intent, callback);
                } else if (action.equals("android.media.intent.action.PLAY")) {
                    return handlePlay(intent, callback);
                } else if (action.equals("android.media.intent.action.PAUSE")) {
                    return handlePause(intent, callback);
                } else if (action.equals("android.media.intent.action.SEEK")) {
                    return handleSeek(intent, callback);
                } else if (action.equals("android.media.intent.action.RESUME")) {
                    return handleResume(intent, callback);
                } else if (action.equals("android.media.intent.action.STOP")) {
                    return handleStop(intent, callback);
                } else if (action.equals("android.media.intent.action.START_SESSION")) {
                    return handleStartSession(intent, callback);
                } else if (action.equals("android.media.intent.action.GET_SESSION_STATUS")) {
                    return handleGetSessionStatus(intent, callback);
                } else if (action.equals("android.media.intent.action.END_SESSION")) {
                    return handleEndSession(intent, callback);
                }

                return super.onControlRequest(intent, callback);
            }
            return false;
        }


        private boolean handlePlay(Intent intent, MediaRouter.ControlRequestCallback callback) {
            // Both extras are read before the player check. The video is cast to VideoArticle and
            // the playlist to a raw ArrayList, and either is null when its extra is absent.
            Serializable videoSerializable = intent.getSerializableExtra("de.syvovio.INTENT_DATA_VIDEO");
            ArrayList playlistSerializable = (ArrayList) intent.getSerializableExtra("de.syvovio.INTENT_DATA_VIDEO_LIST");
            // Without a player, meaning not selected yet or a failed connect, PLAY is reported
            // unhandled and the status receiver is left unchanged.
            if (remoteApp == null)
                return false;
            remoteApp.start((VideoArticle) videoSerializable, playlistSerializable);

            // Replaced on every successful PLAY. A PLAY without a receiver sets it to null, which
            // stops the status pushes in onStateChanged.
            if (intent.hasExtra("android.media.intent.extra.ITEM_STATUS_UPDATE_RECEIVER")) {
                statusUpdateIntent = intent.getParcelableExtra("android.media.intent.extra.ITEM_STATUS_UPDATE_RECEIVER");
            } else {
                statusUpdateIntent = null;
            }

            if (callback != null)
                callback.onResult(new Bundle());
            return true;
        }

        private boolean handlePause(Intent intent, MediaRouter.ControlRequestCallback callback) {
            if (remoteApp == null)
                return false;
            remoteApp.pause();
            if (callback != null)
                callback.onResult(new Bundle());
            return true;
        }

        private boolean handleSeek(Intent intent, MediaRouter.ControlRequestCallback callback) {

            // SEEK requests are reported as unhandled.
            return false;
        }

        private boolean handleResume(Intent intent, MediaRouter.ControlRequestCallback callback) {
            if (remoteApp == null)
                return false;
            remoteApp.resume();
            if (callback != null)
                callback.onResult(new Bundle());
            return true;
        }

        private boolean handleGetStatus(Intent intent, MediaRouter.ControlRequestCallback callback) {
            if (remoteApp == null)
                return false;
            Bundle result = new Bundle();

            // Item status is read from the player and returned under the standard item-status key.
            result.putBundle("android.media.intent.extra.ITEM_STATUS", remoteApp.getMediaItemStatus().asBundle());
            callback.onResult(result);
            return true;
        }

        private boolean handleStop(Intent intent, MediaRouter.ControlRequestCallback callback) {
            if (remoteApp == null)
                return false;
            remoteApp.stop();
            if (callback != null)
                callback.onResult(new Bundle());
            return true;
        }

        @Override
        public void onRelease() {
            super.onRelease();
        }

        // connection state 1: connecting
        @Override
        public void onSelect() {
            // Discovery is stopped on selection. The device list is kept as it is, and later
            // onFound or onLost calls are not expected until discovery restarts.
            provider.discovery.stop();

            // A repeated select while a player exists does nothing more. After a failed connect
            // clears remoteApp, a new select builds a fresh player.
            if (remoteApp == null) {
                MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
                builder.addRoute(provider.getMediaRouteDescriptorBuilder(
                        device, new Bundle())
                        .setConnectionState(MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING)
                        .build());
                provider.setDescriptor(builder.build());

                remoteApp = new SmartViewRemotePlayer(device, TIZEN_APP_ID, TIZEN_CHANNEL_ID, this);

                remoteApp.setDebug(true);

                // The connect result decides the state. Success publishes this route as connected.
                // An error publishes disconnected, shows a toast, and clears remoteApp and device,
                // so later control requests return false.
                remoteApp.connect(new Result<Client>() {

                    @Override
                    public void onSuccess(Client clientInfo) {
                        Logger.debug(TAG, "application.connect onSuccess " + clientInfo.toString());

                        MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
                        builder.addRoute(provider.getMediaRouteDescriptorBuilder(
                                device, new Bundle())
                                .setConnectionState(MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED)
                                .build());
                        provider.setDescriptor(builder.build());
                    }

                    @Override
                    public void onError(com.samsung.multiscreen.Error error) {
                        MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
                        builder.addRoute(provider.getMediaRouteDescriptorBuilder(
                                device, new Bundle())
                                .setConnectionState(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED)
                                .build());
                        provider.setDescriptor(builder.build());

                        Logger.debug(TAG, "application.connect onError " + error.toString());
                        Toast.makeText(provider.getContext(), "Launch TV app error occurs : " + error.toString(), Toast.LENGTH_LONG).show();

                        remoteApp = null;
                        device = null;

                        error.getCode();
                    }
                });
            }
        }

        @Override
        public void onSetVolume(int volume) {
            super.onSetVolume(volume);
        }

        @Override
        public void onUpdateVolume(int delta) {
            super.onUpdateVolume(delta);
        }

        @Override
        public void onUnselect() {
            super.onUnselect();
            // Both unselect overloads end in onDisconnected, which republishes this route, or an
            // empty descriptor, as disconnected.
            onDisconnected();
        }

        @Override
        public void onUnselect(int reason) {
            super.onUnselect(reason);

            onDisconnected();
        }

        @Override
        public void onStateChanged(androidx.mediarouter.media.MediaItemStatus state) {
            // Pushes status only if a PLAY supplied a receiver. The bundle is read from remoteApp
            // rather than from the state argument. A cancelled PendingIntent only has its stack
            // trace printed.
            if (statusUpdateIntent != null) {
                Intent result = new Intent();
                result.putExtra("android.media.intent.extra.ITEM_STATUS", remoteApp.getMediaItemStatus().asBundle());
                try {
                    statusUpdateIntent.send(provider.getContext(), 0, result);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMediaItemChanged(int duration, String title, String imageUrl) {

        }

    }

}

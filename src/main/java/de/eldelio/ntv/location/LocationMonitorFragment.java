/*
 * Watches the device's network location and, when it comes within range of an airport from
 * Hotspots, shows a hidden banner offering to download the current top-news articles for offline
 * reading. Monitoring runs only while the fragment is started, a top-news section has come through
 * setFeed, the activity supplied a download-to-go mode, and the app config enables it. onStart,
 * onStop, setFeed and a granted permission each re-run this check. Accepting the offer starts the
 * downloads and follows them through a listener until none are pending; a further tap then opens
 * the download menu target.
 */
package de.eldelio.ntv.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.Section.Type;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.downloadtogo.DownloadToGoModal;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode.DownloadToGoState;
import de.eldelio.ntv.downloadtogo.DownloadToGoModeListener;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;

import java.util.ArrayList;
import java.util.List;

public class LocationMonitorFragment extends Fragment implements OnRequestPermissionsResultCallback, LocationListener
{
    public final static String TAG = LocationMonitorFragment.class.getSimpleName();

    /**
     * Only the matched hotspot is saved under this key. pendingDownloads is not saved, so a
     * recreated fragment starts back in the offer state.
     */
    private static final String BUNDLE_KEY_HOTSPOT = "hotspot";
    private LocationManager locationManager;
    /**
     * Built once per instance; onLocationChanged scans every entry on each location fix.
     */
    private final List<Hotspot> airports = new Hotspots().createAirports();
    /**
     * Mirrors onStart and onStop, and is the first condition that checkPreconditions requires.
     */
    private boolean started = false;
    private Looper looper;
    private TextView textView;
    private DownloadToGoMode downloadToGoMode;
    private Section topNewsSection;
    private Hotspot hotspot = null;

    /**
     * Three states: null while the offer is shown (or before any offer), a non-empty list while
     * accepted downloads run, and an empty list once all have finished. onAccept, onDismiss and
     * the listener all branch on this.
     */
    private List<Article> pendingDownloads;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only the hotspot is restored; onCreateView hides the banner again.
        if (savedInstanceState != null)
        {
            hotspot = savedInstanceState.getParcelable(BUNDLE_KEY_HOTSPOT);
        }

        // Location callbacks are delivered on the main looper, so they can update textView
        // directly.
        looper = Looper.getMainLooper();

        final Activity activity = getActivity();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // If the activity is not a DownloadToGoModal, downloadToGoMode stays null and
        // checkPreconditions never lets monitoring start.
        if (activity instanceof DownloadToGoModal)
        {
            downloadToGoMode = ((DownloadToGoModal) activity).getDownloadToGoMode();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Set before the re-check so that checkPreconditions can pass.
        started = true;
        updateMonitoringState();
    }

    @SuppressLint("MissingPermission")
    private void startMonitoring()
    {
        // Returns silently when coarse location is not granted. No permission request is made
        // here; onRequestPermissionsResult re-runs the check once a grant arrives.
        if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // The cached fix may be null, and onLocationChanged ignores null. Otherwise a banner can
        // appear before the first update arrives.
        final Location currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        onLocationChanged(currentLocation);
        // Updates come at most every 5000 ms and only after 50 m of movement, delivered on the
        // main looper.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 50f, this, looper);
    }

    @Override
    public void onStop()
    {
        // Cleared before the re-check so that checkPreconditions fails and the updates are
        // removed.
        started = false;
        updateMonitoringState();
        super.onStop();
    }

    private void stopMonitoring()
    {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        // Only results for request code 815 are handled. A granted coarse-location entry triggers
        // a re-check, which still stops monitoring if another precondition fails.
        if (815 == requestCode)
        {
            for (int index = 0; index < permissions.length; index++)
            {
                if (ACCESS_COARSE_LOCATION.equals(permissions[index]))
                {
                    final int permissionGranted = grantResults[index];
                    if (PackageManager.PERMISSION_GRANTED == permissionGranted)
                    {
                        updateMonitoringState();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The banner starts hidden; only a hotspot match in onLocationChanged shows it.
        final View result = inflater.inflate(R.layout.fragment_location_monitor, container, false);
        setVisibility(result, false);
        // The accept view also serves as the status text: its wording changes from offer, to
        // downloading, to done.
        textView = result.<TextView> findViewById(R.id.accept);
        textView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onAccept();
            }
        });
        result.findViewById(R.id.dismiss).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onDismiss();
            }
        });
        return result;
    }

    public void setVisibility(boolean visible)
    {
        // Does nothing when the view has not been created yet or has already been destroyed.
        final View view = getView();
        if (view != null)
        {
            setVisibility(view, visible);
        }
    }

    public void track(String action)
    {
        // Events are sent only once a hotspot is known, and each is labelled with the hotspot's
        // name.
        if (hotspot != null)
        {
            PixelBroker.sendGoogleAnalyticsEvent("Offline-Hotspot", action, hotspot.name);
        }
    }

    public void setVisibility(final View view, boolean visible)
    {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onDismiss()
    {
        setVisibility(false);
        // Only a dismissal of the offer counts as a rejection; hiding the banner during or after
        // downloads is not tracked.
        if (pendingDownloads == null)
        {
            track("reject");
        }
    }

    private void onAccept()
    {
        if (pendingDownloads == null)
        {
            textView.setText(getString(R.string.template_location_monitor_downloading, hotspot.name));
            final DownloadToGoModeListener downloadToGoModeListener = new DownloadToGoModeListener()
            {
                @Override
                public void downloadToGoChanged()
                {
                    // keep only the articles that are still downloading
                    if (pendingDownloads != null)
                    {
                        // A new list is built instead of removing items in place, so the list is
                        // never modified while it is being iterated.
                        final List<Article> currentPendingDownloads = pendingDownloads;
                        pendingDownloads = new ArrayList<>(currentPendingDownloads.size());
                        for (final Article article : currentPendingDownloads)
                        {
                            if (downloadToGoMode.getState(article) == DownloadToGoState.PROGRESS_DOWNLOADING)
                            {
                                pendingDownloads.add(article);
                            }
                        }
                    }
                    // Once nothing is pending, the listener detaches itself and shows the "done"
                    // text; after a reset to the offer it only detaches. textView is null after
                    // onDestroyView.
                    if (pendingDownloads == null || pendingDownloads.isEmpty())
                    {
                        if (downloadToGoMode != null)
                        {
                            downloadToGoMode.removeListener(this);
                        }
                        if (textView != null)
                        {
                            if (hotspot != null && pendingDownloads != null)
                            {
                                textView.setText(Html.fromHtml(getString(R.string.template_location_monitor_done, hotspot.name)));
                            }
                        }
                    }
                }

                @Override
                public void onDownloadToGoModeEnabled(final boolean downloadToGoModeEnabled) {}
            };
            // Setting a non-null list marks the downloading state before the first listener call.
            // That lets the call tell a finished batch apart from a reset offer.
            pendingDownloads = new ArrayList<>();
            if (downloadToGoMode != null && topNewsSection != null)
            {
                final List<? extends SectionItem> sectionItems = topNewsSection.getSectionItems();
                for (final SectionItem sectionItem : sectionItems)
                {
                    if (sectionItem instanceof Article)
                    {
                        final Article article = (Article) sectionItem;
                        // Articles already downloading are tracked as they are. Articles that
                        // offer a download are started and then tracked. Any other state is
                        // skipped by continue, which moves on to the next section item.
                        switch (downloadToGoMode.getState(article))
                        {
                            case PROGRESS_DOWNLOADING:
                                break;
                            case OPTION_DOWNLOAD:
                                downloadToGoMode.download(article);
                                break;
                            default:
                                continue;
                        }
                        pendingDownloads.add(article);
                    }
                }
            }
            downloadToGoMode.addListener(downloadToGoModeListener);
            // Calling the listener once right away trims the list to articles that are actually
            // downloading. For example, if every top-news article was already stored, the list
            // ends up empty and the done text shows at once.
            downloadToGoModeListener.downloadToGoChanged();

            track("accept");
        }
        else if (pendingDownloads.isEmpty())
        {
            // Done state (empty list): hides the banner and opens the download menu target. While
            // downloads are still pending, a tap matches neither branch and does nothing.
            setVisibility(false);
            ClickTargets.invokeClickTarget(getActivity(), MenuItemType.DOWNLOAD, null);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cleared so that the download listener and onLocationChanged, which both check for null,
        // stop writing to a detached view.
        textView = null;
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(final Location location)
    {
        Log.i(TAG, "onLocationChanged " + location);
        if (location != null)
        {
            final float[] result = new float[1];
            for (final Hotspot hotspot : airports)
            {
                Location.distanceBetween(hotspot.latitude, hotspot.longitude, location.getLatitude(), location.getLongitude(), result);
                // A hotspot matches when the distance is below its radius plus the fix's accuracy.
                // For example, a point 1200 m from a 1000 m hotspot with 300 m accuracy matches,
                // since 1200 < 1300. Every entry is checked, so where hotspots overlap the last
                // match in the list wins.
                if (result[0] < hotspot.size + location.getAccuracy())
                {
                    Log.i(TAG, "We are at " + hotspot.name);
                    this.hotspot = hotspot;
                    // A match resets to the offer state even while a batch is downloading, and
                    // that batch is no longer tracked.
                    pendingDownloads = null;
                    // Without a view the hotspot is still recorded, but nothing is shown or
                    // tracked.
                    if (getView() != null && textView != null)
                    {
                        textView.setText(getString(R.string.template_location_monitor_nearby, hotspot.name));
                        setVisibility(true);
                        track("offer");
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras)
    {
        Log.i(TAG, "onStatusChanged " + provider + " " + status);
    }

    @Override
    public void onProviderEnabled(final String provider)
    {
        Log.i(TAG, "onProviderEnabled " + provider);
    }

    @Override
    public void onProviderDisabled(final String provider)
    {
        Log.i(TAG, "onProviderDisabled " + provider);
    }

    public void setFeed(final Feed feed)
    {
        // The last TOP_NEWS section in the feed wins. A null feed, or a feed without such a
        // section, leaves this null, and the re-check then stops monitoring.
        topNewsSection = null;
        if (feed != null)
        {
            for (final Section section : feed.getSections())
            {
                final Type sectionType = section.getType();
                if (sectionType == Type.TOP_NEWS)
                {
                    topNewsSection = section;
                }
            }
        }
        updateMonitoringState();
    }

    private void updateMonitoringState()
    {
        if (checkPreconditions())
        {
            startMonitoring();
        }
        else
        {
            stopMonitoring();
        }
    }

    private boolean checkPreconditions()
    {
        // All four conditions must hold. The config flag is read again on every check rather than
        // cached.
        return started && topNewsSection != null && downloadToGoMode != null && NtvApplication.getCurrentApplication().getApplicationConfig().isLocationBasedDownloadEnabled();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_KEY_HOTSPOT, hotspot);
    }
}

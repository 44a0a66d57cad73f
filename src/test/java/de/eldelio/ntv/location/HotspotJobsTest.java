/*
 * Runs the hotspot offer on the start page. With coarse location granted and a simulated network
 * fix near an airport, the location monitor view shows an offer. A first click downloads the top
 * news, and a later click opens the offline rubric. The monitor's texts are polled because the
 * location update and the downloads finish asynchronously, and the articles come from the content
 * server started once for the class.
 */
package de.eldelio.ntv.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.downloadtogo.DownloadToGoManager;
import de.eldelio.ntv.main.downloadtogo.DownloadToGoTabbedFragment;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 60: near an airport the start page offers to download the top news for the way.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void startPageAtAnAirportDownloadsTheTopNews() {
        // The permission is granted before the main activity starts, so it is already held when
        // the location monitor is set up.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = AppRun.startMain();
        // the device locates itself by network at Frankfurt airport
        LocationManager locationManager = main.getSystemService(LocationManager.class);
        // The network provider is enabled first. The fix, with 100 m accuracy, is then simulated
        // for that provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location airport = new Location(LocationManager.NETWORK_PROVIDER);
        airport.setLatitude(50.0431);
        airport.setLongitude(8.5630);
        airport.setAccuracy(100f);
        shadowOf(locationManager).simulateLocation(airport);

        View monitor = main.findViewById(R.id.location_monitor);
        assertTrue(AppRun.textsOf(monitor).toString(),
                AppRun.waitFor(() -> AppRun.textsOf(monitor).contains("Frankfurt am Main ist in der Nähe")));
        View offer = AppRun.withText(monitor, "Frankfurt am Main ist in der Nähe");
        offer.performClick();
        DownloadToGoManager downloads = AppFrameAccess.from(main).getDownloadToGo();
        assertTrue(AppRun.waitFor(() -> AppRun.textsOf(monitor).contains("Frankfurt am Main: fertig")));
        // Each of the four articles must be saved under its server URL once the monitor reports
        // that it is done.
        for (String id : new String[] {"1001", "1002", "1003", "1004"}) {
            assertTrue(id, downloads.isArticleSaved("http://localhost:8765/articles/" + id + ".xml", true));
        }
        // A second click on the finished offer must leave the offline tabs fragment under the
        // "rubric" tag.
        offer.performClick();
        AppRun.idle();
        assertEquals(DownloadToGoTabbedFragment.class,
                main.getSupportFragmentManager().findFragmentByTag("rubric").getClass());
    }
}

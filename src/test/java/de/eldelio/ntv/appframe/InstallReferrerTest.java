package de.eldelio.ntv.appframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.campaigns.SustainabilityCampaign;

/**
 * Job 82: the store's install referrer marks an install from the sustainability campaign, which
 * the main screen then shows until the reader closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /**
     * A device starts a new process for the install; Robolectric keeps the campaign's cached state
     * of earlier tests in this JVM, so it is cleared as a new process would have it.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field complete = SustainabilityCampaign.class.getDeclaredField("complete");
        complete.setAccessible(true);
        complete.set(null, null);
    }

    @Test
    public void aCampaignInstallShowsTheCampaignBannerUntilClosed() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setClass(RuntimeEnvironment.getApplication(), InstallReferrerReceiver.class)
                .putExtra("referrer", "utm_source=NTV00053&utm_medium=banner");
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        assertTrue(SustainabilityCampaign.isActive(RuntimeEnvironment.getApplication()));

        MainActivity main = AppRun.startMain();
        View banner = main.findViewById(R.id.sustainability_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        main.findViewById(R.id.close_sustainability).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(SustainabilityCampaign.isActive(RuntimeEnvironment.getApplication()));
    }
}

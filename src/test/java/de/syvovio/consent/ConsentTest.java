package de.syvovio.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.ConsentManager;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.PrivacyCenter;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 68: the consent message on the first start, and a change of mind in the privacy manager;
 * the answer decides what the app may track and which vendors' content it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /**
     * A device starts a new process, Robolectric keeps the statics of earlier tests in this JVM:
     * a message that an earlier test's activity left showing, or an earlier test's answer, would
     * hold this start's message back.
     */
    @Before
    public void newProcess() throws Exception {
        AppRun.resetConsentMessage();
        Field initialized = ConsentManager.class.getDeclaredField("consentInitialized");
        initialized.setAccessible(true);
        ((androidx.lifecycle.MutableLiveData<?>) initialized.get(null)).setValue(null);
    }

    @Test
    public void theFirstStartAsksAndThePrivacyManagerChangesTheAnswer() {
        MainActivity main = AppRun.startMain();
        ViewGroup content = main.findViewById(android.R.id.content);
        AppRun.waitFor(() -> AppRun.button(content, "Zustimmen") != null);
        Button accept = AppRun.button(content, "Zustimmen");
        assertNotNull("the consent message shows", accept);
        assertFalse(NtvApplication.getCurrentApplication().isConsentInitialized());

        accept.performClick();
        AppRun.idle();
        assertTrue(NtvApplication.getCurrentApplication().isConsentInitialized());
        assertTrue(PrivacyCenter.isAdTrackingEnabled());
        assertTrue(PrivacyCenter.isVendorEnabled(firstVendorName()));
        assertNull("the message is gone", AppRun.button(content, "Zustimmen"));

        SourcePoint.getInstance().showPrivacyManager(main, new SourcePoint.DefaultUICallbacks(content), null);
        AppRun.button(content, "Ablehnen").performClick();
        AppRun.idle();
        assertFalse(PrivacyCenter.isAdTrackingEnabled());
        assertFalse(PrivacyCenter.isVendorEnabled(firstVendorName()));
    }

    @Test
    public void aBrokenCachedConfigIsLoadedFromTheServerAgain() throws Exception {
        NtvApplication app = NtvApplication.getCurrentApplication();
        try (OutputStream out = app.openFileOutput("ntvconsentmapping.json", Context.MODE_PRIVATE)) {
            out.write("{\"vendors\":".getBytes(StandardCharsets.UTF_8));
        }
        String url = app.getString(de.eldelio.lit.ntv.android.R.string.consentConfigUrl) + "?broken";

        assertNotNull(new FetchConsentConfig(app, url, false).call());
    }

    private static String firstVendorName() {
        return ConsentManager.INSTANCE.getConsentMappings().getVendors().values().iterator().next();
    }
}

package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;
import de.eldelio.ntv.AdvertisableWebFragment;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 39: a sport whose ticker lives on an external web page opens that page in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SportWebJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        ContentServer.start();
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tennisTickerOpensItsWebPage() {
        MainActivity main = Screens.start();
        main.exhibit(AppFrameAccess.from(main).getRubricProvider().getSportRubric("tennis"), null);
        Screens.idle(200);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        AppRun.waitFor(() -> shown.getView() != null && shadowOf(webViewIn(shown.getView())).getLastLoadedUrl() != null);
        assertEquals(AdvertisableWebFragment.class, shown.getClass());
        assertEquals("http://localhost:8765/web/index.html", shadowOf(webViewIn(shown.getView())).getLastLoadedUrl());
    }
}

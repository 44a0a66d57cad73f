/*
 * Clicks the info hub's rows and the feedback page's controls from the main screen, then checks
 * the intents they start, read back from Robolectric's record of started activities. clickRow
 * shows the info fragment and clicks each adapter position whose menu entry carries the given
 * label. The feedback test also checks the page's texts and their vertical order, picks a topic
 * from the dropdown's popup, and unwraps the mail intent from the started intent.
 */
package de.eldelio.ntv.main.staticcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.mikepenz.aboutlibraries.ui.LibsActivity;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.view.DropDownList;

/**
 * The info hub's help and feedback rows from the app's start: recommending the app and writing
 * to the newsroom on a chosen topic.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 14: the hub's "App empfehlen" row shares a recommendation with the app's link. */
    @Test
    public void recommendRowSharesTheAppsLink() {
        MainActivity main = AppRun.startMain();
        clickRow(main, "App empfehlen");
        // The share is not really launched; Robolectric records the intent and returns it here.
        Intent share = shadowOf(main).getNextStartedActivity();

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is the recommendation phrase and the app name, then a newline and the content
        // server's web address.
        assertEquals("Meine Empfehlung: ntv Nachrichten\nhttp://localhost:8765/web/index.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Job 43: the hub's "Open-Source-Bibliotheken" row opens the libraries screen. */
    @Test
    public void librariesRowOpensTheLibrariesScreen() {
        MainActivity main = AppRun.startMain();
        clickRow(main, "Open-Source-Bibliotheken");
        // The libraries screen is built from the recorded intent. The test then waits until it
        // shows more than three texts before looking for a library's name, version and license.
        LibsActivity libraries = Robolectric.buildActivity(LibsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppRun.waitFor(() -> AppRun.textsOf(libraries.getWindow().getDecorView()).size() > 3);

        List<String> texts = AppRun.textsOf(libraries.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("AboutLibraries Core Library", "11.1.4", "Apache License 2.0")));
    }

    /**
     * Entries that are not menu entries, such as headers, are skipped, and every entry with a
     * matching label is clicked. If nothing matches, nothing is clicked and the caller's next
     * recorded start is null.
     */
    private static void clickRow(MainActivity main, String label) {
        ListView list = AppRun.show(main, MenuItemType.INFO).requireView().findViewById(R.id.infoList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof AppInfoFragment.MenuEntry && label.equals(((AppInfoFragment.MenuEntry) row).getLabel())) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    /**
     * Job 71: the feedback page shows its topic choices and contact buttons with their words, one
     * below the other; the mail to the newsroom names the chosen topic.
     */
    @Test
    public void feedbackMailNamesTheChosenTopic() {
        MainActivity main = AppRun.startMain();
        Fragment feedback = AppRun.show(main, MenuItemType.FEEDBACK);
        // The texts come in view tree order: the topic dropdown's current choice, then the words
        // on the contact buttons.
        assertEquals(List.of("Artikel", "E-Mail an die Redaktion", "Feedback zur App", "Abo über Google Play", "E-Mail schreiben",
                "Hinweisgebersystem"), AppRun.textsOf(feedback.requireView()));
        ViewGroup page = (ViewGroup) feedback.requireView();
        // stacked checks that the page's six children lie one below the other.
        assertTrue(AppRun.stacked(page.getChildAt(0), page.getChildAt(1), page.getChildAt(2), page.getChildAt(3),
                page.getChildAt(4), page.getChildAt(5)));
        DropDownList topics = feedback.requireView().findViewById(R.id.editorialDropDown);
        topics.performClick();
        // The dropdown's choices open in a popup window, which is reached through the
        // application's shadow rather than through the page's views.
        View popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().getContentView();
        assertTrue(AppRun.textsOf(popup).toString(), AppRun.textsOf(popup).containsAll(List.of("Artikel", "Fehler im Text", "Themenvorschlag")));
        AppRun.withText(popup, "Themenvorschlag").performClick();
        feedback.requireView().findViewById(R.id.button_mail_editorial).performClick();
        // The started intent carries the actual mail intent in its EXTRA_INTENT extra.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject is URL-encoded, so a space shows as %20. Decoding lets the next check find
        // the chosen topic after "Feedback".
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:redaktion@localhost?subject=ntv%20"));
        assertTrue(mail.getDataString(), Uri.decode(mail.getDataString()).contains(" Feedback Themenvorschlag"));
    }
}

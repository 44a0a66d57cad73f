/*
 * Checks offline reading and slow-network behaviour under Robolectric, against a local content
 * server that is started once for the class. Each test starts the main screen through Screens or
 * Robolectric and finds views by the text they show with waitForView. It then climbs to the row
 * that takes the tap or long press. Results are checked through the application's download-to-go
 * store, dialogs, toasts and started intents. The two tests that stop the server restart it in a
 * finally block, because the later tests share that one server. Background work is awaited by
 * polling with AppRun.waitFor and by Screens.idle, which runs the main looper.
 */
package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import article.loader.TextArticleLoader;
import contentserver.ContentServer;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.main.article.ArticleActivity;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Reading offline and on slow networks, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        // The feeds, articles and images the tests load come from this server on port 8765.
        ContentServer.start();
    }

    /** Job 59: a long-pressed teaser is downloaded, listed in "download to go" and opens from there. */
    @Test
    public void longPressDownloadsTheArticleForOfflineReading() {
        MainActivity main = Screens.start();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        Screens.show(main, "sport");
        View teaser = waitForView(main, "Spitzenspiel endet unentschieden");
        // The matched view is a text inside the teaser. Climbing parents until one is
        // long-clickable reaches the row that owns the long-press handler. The loop assumes that
        // such an ancestor exists.
        while (!teaser.isLongClickable()) {
            teaser = (View) teaser.getParent();
        }
        teaser.performLongClick();
        // Sleeping 100 ms and then running the main looper lets the long press show its dialog
        // before the dialog is read.
        Screens.idle(100);
        // getLatestDialog returns the most recently shown dialog. The cast assumes the long press
        // showed an AlertDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message, not its title, must equal the ask_download_dialog_caption string.
        assertEquals(main.getString(R.string.ask_download_dialog_caption), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save may finish only after the click returns, so the test polls until the article's
        // link counts as saved.
        assertTrue(AppRun.waitFor(() -> app.getDownloadToGo().isArticleSaved("http://localhost:8765/articles/1003.xml")));

        // Shows the download-to-go rubric on the main screen without going through the menu.
        main.exhibit(app.getRubricProvider().getRubric(MenuItemType.DOWNLOAD, null), null);
        View stored = waitForView(main, "Spitzenspiel endet unentschieden");
        // Here the climb stops at the first clickable ancestor, which is the tap target rather
        // than the long-press target used above.
        while (!stored.isClickable()) {
            stored = (View) stored.getParent();
        }
        stored.performClick();
        Screens.idle(100);
        // Robolectric records activity starts instead of running them. getNextStartedActivity
        // takes the recorded intent, which must name ArticleActivity.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Job 59: a saved article opened by its link alone (a teaser after a restart) is read from storage while the network is down. */
    @Test
    public void savedArticleOpensWithoutNetwork() throws Exception {
        MainActivity main = Screens.start();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        Screens.show(main, "sport");
        // rowOf does the same climb to the long-clickable row as the loop in the previous test.
        rowOf(waitForView(main, "Spitzenspiel endet unentschieden")).performLongClick();
        Screens.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> app.getDownloadToGo().isArticleSaved("http://localhost:8765/articles/1003.xml")));
        // Only the link is set, so the loader has nothing but the URL by which to find the saved
        // copy.
        TextArticle teaser = new TextArticle();
        teaser.setLinkUrl("http://localhost:8765/articles/1003.xml");
        // With the server stopped, any network fetch fails, so text that is found must come from
        // the download store.
        ContentServer.stop();
        try {
            // call() runs the loader on the test thread and returns the loaded article, whose long
            // copy holds the body text.
            String text = new TextArticleLoader(teaser, false, app).call().getLongCopy();
            // String.valueOf turns a null text into "null". The check then fails with that message
            // instead of throwing.
            assertTrue(text, String.valueOf(text).contains("Der Ausgleich fiel erst in der Nachspielzeit."));
        } finally {
            // Restarting in finally keeps the server up for the later tests even when the
            // assertion fails.
            ContentServer.start();
        }
    }

    /**
     * Job 59: the rubric menu's "Download to go" offers each teaser for download, and a failed
     * download says so; in the download rubric a long press offers each saved article for deletion.
     * A deleted article leaves every page of the list, and the article left (its image the same
     * as the deleted one's) still shows its saved image.
     */
    @Test
    public void downloadModeSavesAndDeletesArticles() throws Exception {
        MainActivity main = Screens.start();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        String url = "http://localhost:8765/articles/1005.xml";
        Screens.show(main, "politik");
        View teaser = waitForView(main, "Neue Radwege in Berlin");
        // Triggers the toolbar's d2gMode item as if it were tapped. Each teaser row then shows its
        // d2gContainer as a download button.
        menuOf(main).performIdentifierAction(R.id.d2gMode, 0);
        // The button is looked up inside the teaser's own row, so a click saves that teaser and no
        // other.
        View download = rowOf(teaser).findViewById(R.id.d2gContainer);
        assertTrue(AppRun.waitFor(() -> download.getVisibility() == View.VISIBLE));
        // With the server down the save fails, and the app must show the dialog_msg_d2g_err_saving
        // toast.
        ContentServer.stop();
        try {
            download.performClick();
            assertTrue(AppRun.waitFor(() -> main.getString(R.string.dialog_msg_d2g_err_saving).equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            ContentServer.start();
        }
        // After the restart the same button is clicked again and now succeeds. A second teaser is
        // saved as well, so that one article remains after the deletion below.
        download.performClick();
        rowOf(waitForView(main, "Bundestag beschließt den Haushalt")).findViewById(R.id.d2gContainer).performClick();
        // Both links must count as saved before download mode is left.
        assertTrue(AppRun.waitFor(() -> app.getDownloadToGo().isArticleSaved(url)
                && app.getDownloadToGo().isArticleSaved("http://localhost:8765/articles/1001.xml")));
        menuOf(main).performIdentifierAction(R.id.d2gMode, 0);

        main.exhibit(app.getRubricProvider().getRubric(MenuItemType.DOWNLOAD, null), null);
        View stored = rowOf(waitForView(main, "Neue Radwege in Berlin"));
        // Inside the download rubric the d2gMode item is still in the toolbar menu.
        assertNotNull(menuOf(main).findItem(R.id.d2gMode));
        stored.performLongClick();
        // In this rubric the row's d2gContainer serves as the delete button.
        View delete = stored.findViewById(R.id.d2gContainer);
        assertTrue(AppRun.waitFor(() -> delete.getVisibility() == View.VISIBLE));
        delete.performClick();
        // The deletion is also awaited by polling the store, and then the success toast must be
        // the latest one.
        assertTrue(AppRun.waitFor(() -> !app.getDownloadToGo().isArticleSaved(url)));
        assertEquals(main.getString(R.string.dialog_download_delete_success), ShadowToast.getTextOfLatestToast());
        // withText returns null once no view in the window shows the title, including rows on
        // other pages of the list.
        assertTrue(AppRun.waitFor(() -> AppRun.withText(main.getWindow().getDecorView(), "Neue Radwege in Berlin") == null));
        View kept = rowOf(waitForView(main, "Bundestag beschließt den Haushalt"));
        // A drawable of any other type, or null, fails the check, and String.valueOf puts it into
        // the failure message.
        Drawable image = ((ImageView) kept.findViewById(R.id.thumbnail)).getDrawable();
        assertTrue(String.valueOf(image), image instanceof BitmapDrawable);
    }

    /**
     * Job 61: on a slow network the start page asks whether to limit the view; limiting it turns
     * the slow-network mode on and shows the page.
     */
    @Test
    public void slowNetworkAsksToLimitTheView() {
        // The activity is built directly with Robolectric here, so WorkManager is started by hand
        // beforehand.
        AppRun.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NtvHandsetApplication app = AppFrameAccess.from(main);

        // The limit button is found by its "ok" text and is then identified by its qos_limit_view
        // id.
        View limit = waitForView(main, main.getString(R.string.ok));
        assertEquals(R.id.qos_limit_view, limit.getId());
        assertTrue(Screens.textsOf(main.getWindow().getDecorView()).contains(main.getString(R.string.message_slow_network)));
        limit.performClick();

        // Checked without waiting, so the click must switch slow-network mode on before
        // performClick returns.
        assertTrue(app.isSlowNetworkMode());
        // waitForTexts polls at most 150 times, 100 ms apart, and returns the last texts even
        // without a match. The assertion therefore shows what was on screen.
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Bundestag beschließt den Haushalt"));
        assertTrue(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));
    }

    /** Job 61: with the setting "never limit the view" a slow network shows the start page at once. */
    @Test
    public void slowNetworkWithNeverLimitShowsThePage() {
        AppRun.startWorkManager();
        Context context = ApplicationProvider.getApplicationContext();
        // The mode is stored as the ordinal of LimitViewMode, so reordering that enum changes what
        // stored values mean. commit() writes synchronously, so the setting is in place before the
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.preferenceKeyQosLimitViewMode),
                QualityOfService.LimitViewMode.NEVER.ordinal()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No dialog step follows: the start page text must appear without any click.
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Bundestag beschließt den Haushalt"));
        assertTrue(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));
    }

    /**
     * The toolbar is found among the window's views through AppRun.find, and its menu carries the
     * d2gMode item.
     */
    private static Menu menuOf(MainActivity main) {
        return AppRun.find(main.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /** The list row that shows the view. */
    private static View rowOf(View view) {
        // Climbs from the view to the first long-clickable ancestor and assumes that one exists.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Polls until a view in the window shows exactly the given text. If none appears, the test
     * fails with "not shown:" and that text.
     */
    private static View waitForView(MainActivity main, String text) {
        // A one-element array lets the lambda store the view it found, because a lambda can only
        // capture effectively final locals.
        View[] found = new View[1];
        AppRun.waitFor(() -> (found[0] = AppRun.withText(main.getWindow().getDecorView(), text)) != null);
        assertNotNull("not shown: " + text, found[0]);
        return found[0];
    }
}

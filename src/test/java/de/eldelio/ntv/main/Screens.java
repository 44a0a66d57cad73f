package de.eldelio.ntv.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Drives the app's screens in the tests: starts the main screen, shows rubrics on it and reads
 * what they show.
 */
final class Screens {

    private Screens() {
    }

    static MainActivity start() {
        return AppRun.startMain();
    }

    /** Shows the configured rubric on the main screen, as the menu does. */
    static Fragment show(MainActivity main, String rubricId) {
        Rubric rubric = AppFrameAccess.from(main).getRubricProvider().getRubricById(rubricId);
        main.exhibit(rubric, null);
        idle(200);
        return main.getSupportFragmentManager().findFragmentByTag("rubric");
    }

    /** Runs the main looper while background loading goes on, until the screen shows enough. */
    static List<String> waitForTexts(Activity activity, Predicate<List<String>> enough) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 150 && !enough.test(texts); i++) {
            idle(100);
            texts = textsOf(activity.getWindow().getDecorView());
        }
        return texts;
    }

    static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view shows, in layout order. */
    static List<String> textsOf(View view) {
        return AppRun.textsOf(view);
    }

    /**
     * Scrolls the list to the row that shows the text and taps the row, or the part of it that
     * takes taps; the screen that shows then.
     */
    static Fragment tap(MainActivity main, RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            View view = AppRun.withText(list, text);
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                idle(200);
                return main.getSupportFragmentManager().findFragmentByTag("rubric");
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}

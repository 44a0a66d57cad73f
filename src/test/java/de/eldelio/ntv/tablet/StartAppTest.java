package de.eldelio.ntv.tablet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import contentserver.ContentServer;
import de.eldelio.ntv.ExternalLinkReceiver;

/**
 * The start command (job 1): starts the content server, lets Robolectric create the manifest's
 * application, starts the launcher activity and prints what the start screen shows. With
 * -Duri=&lt;link&gt; it then opens the link as Android would hand it over from outside (job 8) and
 * prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void startScreenShowsTheRubricsAndTheFirstTeasers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = waitForTexts(main, t -> t.size() > 8);
        print("start screen", main, texts);
        assertFalse("the bottom bar names rubrics", textsOf(main.findViewById(de.eldelio.lit.ntv.android.R.id.bottom_navigation)).isEmpty());
        assertTrue("the start page shows teasers", texts.size() > 8);

        String uri = System.getProperty("uri");
        if (uri != null && !uri.isEmpty()) {
            Activity shown = open(main, uri);
            print(uri, shown, waitForTexts(shown, t -> !t.isEmpty()));
        }
    }

    /** Hands the link to the app from outside and follows the screens it starts. */
    static Activity open(Activity from, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(from, ExternalLinkReceiver.class);
        Activity current = Robolectric.buildActivity(ExternalLinkReceiver.class, intent).setup().get();
        for (int hops = 0; hops < 4; hops++) {
            idle(200);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(from.getApplication()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                if (type == MainActivity.class && from instanceof MainActivity) {
                    ((MainActivity) from).onNewIntent(next);
                    current = from;
                } else {
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                    current = controller.setup().get();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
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
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void print(String what, Activity activity, List<String> texts) {
        System.out.println("== " + what + " (" + activity.getClass().getSimpleName() + ", " + activity.getTitle() + ")");
        for (String text : texts.subList(0, Math.min(40, texts.size()))) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}

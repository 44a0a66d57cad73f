package de.eldelio.ntv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.consent.SourcePoint;

/**
 * Runs the app the way Android does in the tests: the content server, the manifest's application
 * (Robolectric creates it), the launcher activity, links handed over from outside.
 */
public final class AppRun {

    private AppRun() {
    }

    public static void startContentServer() {
        try {
            ContentServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher activity, once the start page shows its rubric. */
    public static MainActivity startMain() {
        startWorkManager();
        connectWifi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> textsOf(main.findViewById(de.eldelio.lit.ntv.android.R.id.leftPane)).size() > 3);
        return main;
    }

    /** Shows the app's rubric of this type on the main screen, as the menu does. */
    public static Fragment show(MainActivity main, MenuItemType type) {
        main.exhibit(AppFrameAccess.from(main).getRubricProvider().findRubricInConfig(type, null), null);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rubric") != null);
        return main.getSupportFragmentManager().findFragmentByTag("rubric");
    }

    /**
     * A device starts a new process, Robolectric keeps the statics of earlier tests in this JVM: a
     * consent message left showing, or an earlier answer, would hold this start's message back.
     */
    public static void resetConsentMessage() throws Exception {
        Field showing = SourcePoint.class.getDeclaredField("isShowingMessage");
        showing.setAccessible(true);
        showing.setBoolean(SourcePoint.getInstance(), false);
        Field lastUpdate = SourcePoint.class.getDeclaredField("lastConsentUpdate");
        lastUpdate.setAccessible(true);
        lastUpdate.setLong(SourcePoint.getInstance(), 0L);
    }

    /**
     * Robolectric's default network is a mobile one of subtype 2 (EDGE), which the app takes for a
     * slow network: it then holds the start page back and asks whether to limit the view. The
     * machine reaches the content server as a device on Wi-Fi does, and Android tells the app so
     * by the connectivity broadcast.
     */
    public static void connectWifi() {
        Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Robolectric starts no provider of the manifest before the app, so WorkManager is set up the
     * way its start-up provider does on a device.
     */
    public static void startWorkManager() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        try {
            androidx.work.WorkManager.getInstance(context);
        } catch (IllegalStateException notStarted) {
            androidx.work.WorkManager.initialize(context, new androidx.work.Configuration.Builder().build());
        }
    }

    /** Hands the link to the app from outside; the first screen the app starts for it. */
    public static Intent open(Activity from, String uri) {
        return follow(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(from, ExternalLinkReceiver.class));
    }

    /** Hands the intent (a link, a widget's tap) to ExternalLinkReceiver; the first screen the app starts for it. */
    public static Intent follow(Intent intent) {
        Activity receiver = Robolectric.buildActivity(ExternalLinkReceiver.class, intent).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(receiver).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper while background work goes on, until the condition holds (at most 15 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view shows, in layout order. */
    public static List<String> textsOf(View view) {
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

    /**
     * Whether the given views that show something lie one below the other in this order once the
     * screen has drawn a frame, none on another (false when fewer than two show something).
     */
    public static boolean stacked(View... views) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int bottom = Integer.MIN_VALUE;
        int shown = 0;
        for (View view : views) {
            if (view.isShown() && view.getHeight() > 0) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                if (at[1] < bottom) {
                    return false;
                }
                bottom = at[1] + view.getHeight();
                shown++;
            }
        }
        return shown > 1;
    }

    /** The first view of the given type in a view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view whose text is the given one, or null. */
    public static TextView withText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first button whose text holds the given one, or null. */
    public static Button button(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        return null;
    }

    /**
     * Taps a row of a home-screen widget's or an edge panel's list as their host does: the row that
     * the list's views service made lies in the list, a tap goes to the row's clickable view, else
     * to the list; the list's click template, completed by the row's fill-in, is sent.
     */
    public static void tapRow(View list, RemoteViews row) throws ReflectiveOperationException {
        RemoteViews.class.getMethod("addFlags", int.class).invoke(row, RemoteViews.class.getField("FLAG_WIDGET_IS_COLLECTION_CHILD").getInt(null));
        View item = row.apply(list.getContext(), (ViewGroup) list);
        Method addInLayout = ViewGroup.class.getDeclaredMethod("addViewInLayout", View.class, int.class, ViewGroup.LayoutParams.class);
        addInLayout.setAccessible(true);
        addInLayout.invoke(list, item, 0, new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View clickable = clickable(item);
        if (clickable != null) {
            clickable.performClick();
        } else {
            ((AdapterView<?>) list).performItemClick(item, 0, 0);
        }
        idle();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package de.eldelio.ntv;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric gives every test a window manager of its own but leaves the windows of earlier tests'
 * activities attached to the one it drops. Work of those activities that goes on in the background
 * (a feed or image that arrives late) then lays out a stale window while the next test sets up,
 * before that test has an application. On a device the windows end with their process; here the
 * earlier test's windows are removed before each test (a traversal they had scheduled went with
 * the main looper's reset).
 */
public class EarlierWindowsRemoval implements TestEnvironmentLifecyclePlugin {

    private static Object earlierWindowManager;

    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal", true,
                    Thread.currentThread().getContextClassLoader());
            Object earlier = earlierWindowManager;
            earlierWindowManager = global.getMethod("getInstance").invoke(null);
            if (earlier == null || earlier.getClass() != global) {
                return;
            }
            Class<?> view = Class.forName("android.view.View", false, global.getClassLoader());
            Field roots = global.getDeclaredField("mRoots");
            roots.setAccessible(true);
            for (Object root : (List<?>) roots.get(earlier)) {
                Field scheduled = root.getClass().getDeclaredField("mTraversalScheduled");
                scheduled.setAccessible(true);
                scheduled.setBoolean(root, false);
            }
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object window : new ArrayList<>((List<?>) views.get(earlier))) {
                global.getMethod("removeView", view, boolean.class).invoke(earlier, window, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

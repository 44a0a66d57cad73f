/*
 * Runs AsyncCallableTask and BackgroundTask on a success and on a failure each and records what
 * their callbacks receive. Each task is awaited with get(), then the main looper is idled so the
 * callbacks queued for the main thread run. The shared outcomes list thus holds the results in the
 * order the tasks ran.
 */
package de.eldelio.ntv.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Background work hands its value or its exception back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TasksTest {

    /**
     * A new list for each test, since JUnit creates a new instance per test method.
     */
    private final List<Object> outcomes = new ArrayList<>();

    @Test
    public void callableTaskDeliversValueOrTheExceptionItself() throws Exception {
        // Kept in a variable so the delivered throwable can be checked by identity.
        IOException failure = new IOException("offline");
        AsyncCallableTask<Void, Void, String> ok = new AsyncCallableTask<Void, Void, String>(() -> "feed") {
            @Override
            protected void onSuccess(String result) {
                outcomes.add(result);
            }
        };
        AsyncCallableTask<Void, Void, String> failing = new AsyncCallableTask<Void, Void, String>(() -> {
            throw failure;
        }) {
            @Override
            protected void onSuccess(String result) {
                outcomes.add("unexpected success");
            }

            @Override
            protected void onError(Throwable throwable) {
                outcomes.add(throwable);
            }
        };
        // get() waits for the background work; the second task only starts after the first has
        // finished.
        ok.execute().get();
        failing.execute().get();
        // The callbacks only run once the main looper is idled, so before this line outcomes is
        // still empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, outcomes.size());
        assertEquals("feed", outcomes.get(0));
        // assertSame proves onError receives the thrown exception itself, not a wrapper around it.
        assertSame(failure, outcomes.get(1));
    }

    @Test
    public void backgroundTaskHandsValueToOnResultAndFailureToOnError() throws Exception {
        new BackgroundTask<String>(() -> "styles") {
            @Override
            protected void onResult(String result) {
                outcomes.add(result);
            }
        }.execute().get();
        // This task is started with start() rather than execute(); both return something get() can
        // wait on.
        new BackgroundTask<String>(() -> {
            throw new IllegalStateException("no config");
        }) {
            @Override
            protected void onResult(String result) {
                outcomes.add("unexpected result");
            }

            @Override
            protected void onError(Throwable t) {
                outcomes.add(t.getMessage());
            }
        }.start().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, outcomes.size());
        assertEquals("styles", outcomes.get(0));
        // Only the message is recorded, so this checks that the IllegalStateException reached
        // onError.
        assertEquals("no config", outcomes.get(1));
    }
}

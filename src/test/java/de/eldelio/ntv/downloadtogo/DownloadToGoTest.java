/*
 * Checks that adding a change listener on the UI thread while a worker is notifying the offline
 * store's listeners neither fails the worker nor breaks the ongoing notification. Two latches fix
 * the interleaving: the worker's first listener call blocks until the test thread has added a
 * third listener, so the addition always lands mid-notification. The store is a singleton shared
 * with the rest of the JVM, so every listener is removed in finally.
 */
package de.eldelio.ntv.downloadtogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.eldelio.ntv.data.content.TextArticle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline store's change listeners, told from a worker thread while the UI thread adds one.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadToGoTest {

    @Test
    public void aListenerAddedWhileAWorkerNotifiesKeepsTheNotificationGoing() throws Exception {
        DownloadToGo store = DownloadToGo.getInstance();
        store.hasItem("http://localhost:8765/articles/1001.xml", true);
        CountDownLatch firstCalled = new CountDownLatch(1);
        CountDownLatch added = new CountDownLatch(1);
        AtomicInteger calls = new AtomicInteger();
        // Whichever of the two is told first waits until the UI thread has added a listener.
        Runnable firstWaits = () -> {
            // Both listeners run this code and share the counter, so only the first call blocks,
            // whichever listener makes it, and the second returns at once. The 5 s timeout keeps a
            // wrong ordering from hanging the test.
            if (calls.incrementAndGet() == 1) {
                firstCalled.countDown();
                try {
                    added.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        DownloadToGo.ChangeListener waiting = firstWaits::run;
        DownloadToGo.ChangeListener other = firstWaits::run;
        // This listener is added during the notification and counts nothing, so calls stays at 2
        // whether or not the store also tells it.
        DownloadToGo.ChangeListener late = () -> { };
        store.addChangeListener(waiting);
        store.addChangeListener(other);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        TextArticle article = new TextArticle();
        article.setLinkUrl("http://localhost:8765/articles/1002.xml");
        // addListItem runs on its own thread so the notification happens off the test thread.
        // Anything it throws is kept and asserted after join.
        Thread worker = new Thread(() -> {
            try {
                store.addListItem(article);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        try {
            worker.start();
            assertTrue(firstCalled.await(5, TimeUnit.SECONDS));
            store.addChangeListener(late);
            added.countDown();
            worker.join(5000);
        } finally {
            store.removeChangeListener(waiting);
            store.removeChangeListener(other);
            store.removeChangeListener(late);
        }

        assertNull(failure.get());
        // Two calls means both listeners added beforehand were told, so the notification went on
        // past the addition.
        assertEquals(2, calls.get());
    }
}

/*
 * Imitates a message from a paired watch by calling WearDataListenerService.onMessageReceived with
 * a hand-made MessageEvent whose data is a deep link. It then follows the chain of started
 * activities: the service hands the link to ExternalLinkReceiver, and that receiver, built from
 * the handed-on intent, opens ArticleActivity for the article's XML URL. The content server is
 * started once for the class.
 */
package de.syvovio.wear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.ExternalLinkReceiver;
import de.eldelio.ntv.main.article.ArticleActivity;

/**
 * Job 76: a teaser tapped on the paired watch opens its article on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class WearJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void watchOpensTheArticleOnThePhone() {
        AppRun.startMain();
        // The service is created through Robolectric so the activities it starts can be read from
        // its shadow.
        WearDataListenerService listener = Robolectric.buildService(WearDataListenerService.class).create().get();
        String link = "ntv://article?id=1001";
        // Only the four MessageEvent getters are supplied. The path and the UTF-8 link bytes are
        // what the service is expected to treat as a link to open.
        listener.onMessageReceived(new MessageEvent() {
            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getPath() {
                return "/ntv/openLink";
            }

            @Override
            public String getSourceNodeId() {
                return "watch";
            }

            @Override
            public byte[] getData() {
                return link.getBytes(StandardCharsets.UTF_8);
            }
        });
        Intent handedOn = shadowOf(listener).getNextStartedActivity();
        assertEquals(ExternalLinkReceiver.class.getName(), handedOn.getComponent().getClassName());
        assertEquals(link, handedOn.getDataString());

        // Empties the queue, so the article intent polled below cannot be confused with an earlier
        // start.
        while (shadowOf(listener).getNextStartedActivity() != null) {
            // the started activities are one list for the whole app: the receiver's come next
        }
        ExternalLinkReceiver receiver = Robolectric.buildActivity(ExternalLinkReceiver.class, handedOn).setup().get();
        Intent[] article = new Intent[1];
        // A one-element array lets the lambda keep the intent it found, since a Java lambda cannot
        // assign a local variable.
        AppRun.waitFor(() -> (article[0] = shadowOf(receiver).getNextStartedActivity()) != null);
        // The intent itself is the failure message, so a wrong target shows what was started
        // instead.
        assertEquals(article[0].toString(), ArticleActivity.class.getName(), article[0].getComponent().getClassName());
        assertEquals("http://localhost:8765/articles/1001.xml", article[0].getDataString());
    }
}

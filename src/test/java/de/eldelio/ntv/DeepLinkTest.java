package de.eldelio.ntv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.eldelio.ntv.data.config.AdhocRubric;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.logging.logtool.LogToolActivity;
import de.eldelio.ntv.main.article.ArticleActivity;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 8: links from outside open the screen they point at.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void linksOpenArticlesRubricsAndTheLogTool() {
        MainActivity main = AppRun.startMain();

        Intent article = AppRun.open(main, "ntv://article?id=1001");
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://localhost:8765/articles/1001.xml", article.getDataString());

        Intent rubric = AppRun.open(main, "http://localhost:8765/feeds/politik.xml");
        assertEquals(MainActivity.class.getName(), rubric.getComponent().getClassName());
        assertEquals("Politik", Rubric.getFromBundle(rubric.getExtras()).getName());

        Intent logTool = AppRun.open(main, "ntv://logtool");
        assertEquals(LogToolActivity.class.getName(), logTool.getComponent().getClassName());

        // A page of the site that no rubric shows, such as an article's web address, opens in the app's web view.
        Intent page = AppRun.open(main, "http://localhost:8765/web/index.html?article=1001");
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8765/web/index.html?article=1001", page.getStringExtra(WebActivity.EXTRA_URL));

        Intent startPage = AppRun.open(main, "ntv://startpagemodern");
        assertEquals("Startseite", Rubric.getFromBundle(startPage.getExtras()).getName());
        assertEquals("momoLayout", Rubric.getFromBundle(startPage.getExtras()).getCallParams().get("forcedLayout"));

        // An article the server doesn't have opens as a web rubric made for the link.
        Intent unknown = AppRun.open(main, "ntv://article?id=99999");
        assertTrue(Rubric.getFromBundle(unknown.getExtras()) instanceof AdhocRubric);
    }

    /** A link that names its rubric opens that rubric, though the rubric is of another type than the link's. */
    @Test
    public void aNamedRubricOpensUnderAnyType() {
        MainActivity main = AppRun.startMain();
        Intent rubric = AppRun.open(main, "ntv://section?name=Wetter");
        assertEquals("Wetter", Rubric.getFromBundle(rubric.getExtras()).getName());
    }
}

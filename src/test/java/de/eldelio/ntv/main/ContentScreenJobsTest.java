package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import com.jms.InfiniteGallery;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.NavigationalWebFragment;
import de.eldelio.ntv.WebActivity;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ConsentManager;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.RatingPreferences;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.eldelio.ntv.main.article.ArticleActivity;
import de.eldelio.ntv.main.interests.MyTopics;
import de.eldelio.ntv.main.interests.MyTopicsFragment;
import de.eldelio.ntv.main.preferences.MyTopicsPreferenceFragment;
import de.eldelio.ntv.main.search.SearchFragment;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.appframe.MenuActivity;
import de.syvovio.consent.SourcePoint;
import de.syvovio.main.momo.MomoFeedbackActivity;
import de.syvovio.main.momo.MomoFragment;
import de.syvovio.main.momo.StoryflashActivity;
import de.syvovio.main.regionalnews.RegionalNewsFragment;
import de.syvovio.main.regionalnews.RegionalNewsPreferences;
import de.syvovio.main.regionalnews.RegionalNewsSettingsFragment;

/**
 * The article, web, search, author, topic and region screens from the app's start, on the
 * content server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreenJobsTest {

    @BeforeClass
    public static void startContentServer() {
        // Started once for the class, before any test builds an activity, so every load aimed at
        // localhost:8765 has a server to answer it.
        AppRun.startContentServer();
    }

    /**
     * A device starts a new process, Robolectric keeps the statics of earlier tests in this JVM:
     * the topic choice would still hold an earlier test's application, and a consent message
     * left showing or an answer given would hold the next start's message back.
     */
    @Before
    public void newProcess() throws Exception {
        // MyTopics keeps its instance in a lazy holder's static INSTANCE field. Replacing it with
        // a new object from its declared no-arg constructor drops whatever application and choices
        // an earlier test left in it.
        Field topics = Class.forName(MyTopics.class.getName() + "$LazyHolder").getDeclaredField("INSTANCE");
        topics.setAccessible(true);
        Constructor<MyTopics> newTopics = MyTopics.class.getDeclaredConstructor();
        newTopics.setAccessible(true);
        topics.set(null, newTopics.newInstance());
        Field showing = SourcePoint.class.getDeclaredField("isShowingMessage");
        showing.setAccessible(true);
        // Both consent fields sit on the one shared instance, so they are written on getInstance()
        // itself; a new object would leave the real one untouched.
        showing.setBoolean(SourcePoint.getInstance(), false);
        Field answered = SourcePoint.class.getDeclaredField("lastConsentUpdate");
        answered.setAccessible(true);
        answered.setLong(SourcePoint.getInstance(), 0L);
        // Both fields are static LiveData (read with get(null)). setValue is allowed here because
        // Robolectric runs the test on the main looper's thread.
        for (String answer : List.of("consentInitialized", "consentState")) {
            Field state = ConsentManager.class.getDeclaredField(answer);
            state.setAccessible(true);
            ((MutableLiveData<?>) state.get(null)).setValue(null);
        }
        // The cached consent is static as well; null means the next start has none cached.
        Field consent = ConsentManager.class.getDeclaredField("consent");
        consent.setAccessible(true);
        consent.set(null, null);
    }

    /** Lets the loads still running deliver to this test's app, then leaves no state behind. */
    @After
    public void leave() throws Exception {
        // This executor belongs to the application of the test just run, and its active count
        // shows whether background loads are still running on it.
        ScheduledThreadPoolExecutor work = NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor();
        // Always runs five rounds of Screens.idle(100), then keeps going while any worker is
        // active, with a cap of 30 rounds. If the workers go idle after round 7, the loop stops
        // there; if they never do, it stops after 30 rounds instead of hanging the suite.
        for (int i = 0; i < 30 && (i < 5 || work.getActiveCount() > 0); i++) {
            Screens.idle(100);
        }
        // Resetting only after the drain keeps a load that finishes late from refilling the
        // statics the next test starts from.
        newProcess();
    }

    private static String shownHtml(Activity activity) {
        // Looks up the WebView that AppRun.find returns for the window. The result is null when
        // there is no WebView or nothing has been passed to loadDataWithBaseURL yet, and
        // openArticle polls on that null.
        WebView web = AppRun.find(activity.getWindow().getDecorView(), WebView.class);
        ShadowWebView.LoadDataWithBaseURL data = web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    private static ArticleActivity openArticle(MainActivity main) {
        // AppRun.open turns the link into the intent the main activity would start.
        // ArticleActivity is built from it through the full setup lifecycle, and the method
        // returns only once HTML has reached the WebView, so callers can assert on it straight
        // away.
        Intent intent = AppRun.open(main, "ntv://article?id=1001");
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        AppRun.waitFor(() -> shownHtml(article) != null);
        return article;
    }

    /** Job 13: an article opened from a link shows its headline and text. */
    @Test
    public void articleShowsItsText() {
        ArticleActivity article = openArticle(Screens.start());
        assertTrue(shownHtml(article), shownHtml(article).contains("Nach drei Tagen Debatte hat der Bundestag den Haushalt verabschiedet."));
        // The headline is matched as its exact div markup, so a change to the article template's
        // element or class fails here too.
        assertTrue(shownHtml(article).contains("<div class=\"headline\">Bundestag beschließt den Haushalt</div>"));
    }

    /** Job 14: sharing an article hands its headline and link to the chooser. */
    @Test
    public void articleSharesItsHeadlineAndLink() {
        ArticleActivity article = openArticle(Screens.start());
        // clickMenuItem hands the item id to the activity's options-item handling, just as a tap
        // on the share entry would.
        shadowOf(article).clickMenuItem(de.eldelio.lit.ntv.android.R.id.menu_share);
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The started intent is a chooser that wraps the real share intent, so the text and
        // subject are read from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared link is built from the content server's base address and the id 1001 from the
        // link that opened the article.
        assertTrue(text, text.contains("http://localhost:8765/web/index.html?article=1001"));
        // The subject only has to end with the headline, which leaves room for text in front of
        // it.
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Bundestag beschließt den Haushalt"));
    }

    /** Job 9: a link in an article's text that no app handles opens in the app's web page screen. */
    @Test
    public void linkOpensTheWebPage() {
        ArticleActivity article = openArticle(Screens.start());
        WebView text = AppRun.find(article.getWindow().getDecorView(), WebView.class);
        String page = "https://www.example.org/umfrage";
        // Calling the client directly stands in for a tap on a link in the text. A true result
        // means the app took the URL itself instead of letting the article's WebView load it.
        assertTrue(shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, page));
        Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView shown = AppRun.find(web.getWindow().getDecorView(), WebView.class);
        // waitFor gives up after a while, so the assertEquals below it reports the URL that was
        // actually loaded if the page never arrived.
        AppRun.waitFor(() -> page.equals(shadowOf(shown).getLastLoadedUrl()));
        assertEquals(page, shadowOf(shown).getLastLoadedUrl());
    }

    /** Job 10: a web-content rubric opened by its link shows its page; back walks the pages followed in it, then leaves it; a web-page teaser opens its page under its name. */
    @Test
    public void webRubricShowsItsPagesAndGoesBack() {
        MainActivity main = Screens.start();
        Button accept = AppRun.button(main.findViewById(android.R.id.content), "Zustimmen");
        // The consent message may or may not be showing on this start. Accepting it only when the
        // button exists keeps the test working in both cases.
        if (accept != null) {
            accept.performClick();
        }
        // Delivers the link as a new intent to the running main activity, the way a link reaches
        // an activity that is already on screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, AppRun.open(main, "ntv://external?id=extern"));
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof NavigationalWebFragment);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        assertTrue(String.valueOf(shown), shown instanceof NavigationalWebFragment);
        WebView web = AppRun.find(shown.requireView(), WebView.class);
        AppRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String first = shadowOf(web).getLastLoadedUrl();
        // Checked with startsWith, so the rubric's URL may carry parameters after the page.
        assertTrue(first, first.startsWith("http://localhost:8765/web/wahlen.html"));

        String second = "http://localhost:8765/web/ergebnisse.html";
        String third = "http://localhost:8765/web/ergebnisse.html?land=berlin";
        // The WebView shadow follows no links by itself. Reporting three finished pages builds the
        // fragment's history as if the reader had followed two links from the first page.
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String page : List.of(first, second, third)) {
            client.onPageFinished(web, page);
        }
        // Each back press loads the page before the current one: from the third page to the
        // second, then to the first. The third press finds no earlier page and leaves the rubric,
        // which brings back the start page.
        main.onBackPressed();
        assertEquals(second, shadowOf(web).getLastLoadedUrl());
        main.onBackPressed();
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        main.onBackPressed();
        AppRun.waitFor(() -> !(main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof NavigationalWebFragment));
        assertEquals("Startseite", main.getTitle().toString());

        // a web-page teaser of the start page's text slider opens its page under the teaser's name
        RecyclerView list = main.findViewById(de.eldelio.lit.ntv.android.R.id.articleList);
        // The teaser may lie below the rows laid out so far. Each round scrolls one position
        // further and idles 100 ms so the new rows get bound, for at most 30 rounds.
        for (int i = 0; AppRun.withText(list, "Ihre Meinung zum Haushalt") == null && i < 30; i++) {
            list.scrollToPosition(i);
            Screens.idle(100);
        }
        View teaser = AppRun.withText(list, "Ihre Meinung zum Haushalt");
        // Climbs from the text view up to the gallery's direct child, because performItemClick is
        // given the item view itself.
        while (!(teaser.getParent() instanceof InfiniteGallery)) {
            teaser = (View) teaser.getParent();
        }
        ((InfiniteGallery) teaser.getParent()).performItemClick(teaser, 0, 0);
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof NavigationalWebFragment);
        // The title is the teaser's own name, which shows the page opened under it.
        assertEquals("Umfrage", main.getTitle().toString());
    }

    /** Job 5: a pull at the top of the rubric on show refreshes it. */
    @Test
    public void pullRefreshesTheShownRubric() throws Exception {
        MainActivity main = Screens.start();
        Button accept = AppRun.button(main.findViewById(android.R.id.content), "Zustimmen");
        if (accept != null) {
            accept.performClick();
        }
        Fragment shown = Screens.show(main, "extern");
        WebView web = AppRun.find(shown.requireView(), WebView.class);
        AppRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // The wrapper is the pull-to-refresh view around the rubric's pane; the gesture is sent to
        // it directly.
        View wrapper = main.findViewById(de.eldelio.lit.ntv.android.R.id.pulltorefresh_wrapper);
        float x = wrapper.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        // The pull starts 10 px from the top and moves down in 50 px steps to 1000 px, which is 20
        // moves. Each event's time advances with y in milliseconds, so the pull lasts one
        // simulated second.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            wrapper.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wrapper.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // Robolectric draws no frames: the spinner beside the rubric's pane ends its animation here
        // as the next frame would end it
        Method frameEnd = View.class.getDeclaredMethod("onAnimationEnd");
        frameEnd.setAccessible(true);
        frameEnd.invoke(((ViewGroup) wrapper).getChildAt(1));
        AppRun.idle();
        // Exactly one reload is expected, so the pull must trigger the refresh once and not again
        // when the animation ends.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** Job 15: a story-flash teaser of the start page opens its story page by page. */
    @Test
    public void storyFlashShowsTheStoryPages() {
        MainActivity main = Screens.start();
        FeedFragment start = (FeedFragment) Screens.show(main, "startseite");
        // Used only as a wait: the condition ignores the texts and checks that the fragment's feed
        // has arrived.
        Screens.waitForTexts(main, t -> start.feed != null);
        StoryFlashArticle story = null;
        // Scans every item of every section and keeps the last story-flash article it finds.
        for (Section section : start.feed.getSections()) {
            for (Object item : section.getItems()) {
                if (item instanceof StoryFlashArticle) {
                    story = (StoryFlashArticle) item;
                }
            }
        }
        start.openElement(story);
        // openElement starts the story activity through the main activity, so the intent is read
        // from the main activity's shadow.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryflashActivity.class.getName(), intent.getComponent().getClassName());
        StoryflashActivity flash = Robolectric.buildActivity(StoryflashActivity.class, intent).setup().get();
        List<String> texts = Screens.waitForTexts(flash, t -> t.contains("Der Bundestag stimmt zu"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Der Haushalt in Kürze", "Der Bundestag stimmt zu", "Nach drei Tagen Debatte")));
    }

    /** Job 22: the author page shows the author's box and articles. */
    @Test
    public void authorPageShowsAuthorAndArticles() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "autor");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Bundestag beschließt den Haushalt"));
        assertTrue(shown instanceof AuthorFeedFragment);
        assertTrue(texts.toString(), texts.contains("Anna Berger"));
        assertTrue(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));
    }

    /** Job 23: a query typed in the menu, and then ones typed on the search screen, list the articles found, or say that none were. */
    @Test
    public void searchListsTheArticlesFound() {
        MainActivity main = Screens.start();
        // The bottom navigation's more item starts MenuActivity; the test builds it from the
        // intent it captured.
        main.findViewById(de.eldelio.lit.ntv.android.R.id.bottom_navigation).findViewById(de.eldelio.lit.ntv.android.R.id.more).performClick();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText menuField = AppRun.find(menu.getWindow().getDecorView(), EditText.class);
        menuField.setText("Haushalt");
        // The search editor action is what the keyboard's search key sends.
        menuField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The menu's search leaves through an intent to the main activity. Delivering it as a new
        // intent opens the results in the running main activity under the rubric tag.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(menu).getNextStartedActivity());
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Bundestag beschließt den Haushalt"));
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        assertTrue(String.valueOf(shown), shown instanceof SearchFragment);
        assertTrue(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));

        EditText field = AppRun.find(shown.requireView(), EditText.class);
        field.setText("Wintersturm");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        texts = Screens.waitForTexts(main, t -> t.contains("Wintersturm zieht über Norddeutschland"));
        assertTrue(texts.toString(), texts.contains("Wintersturm zieht über Norddeutschland"));
        // A second query replaces the list; the earlier query's article must be gone, not just the
        // new one added.
        assertFalse(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));

        field.setText("Quantenschaum");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query without hits is expected to show the empty-result message as a text in the list.
        texts = Screens.waitForTexts(main, t -> t.contains("Keine Treffer gefunden."));
        assertTrue(texts.toString(), texts.contains("Keine Treffer gefunden."));
    }

    /** Job 46: the topic settings offer the sections, and a ticked one is kept as a topic. */
    @Test
    public void topicSettingsChooseTheTopics() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "meinethemeneinstellungen");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Nachrichten"));
        assertTrue(String.valueOf(shown), shown instanceof MyTopicsPreferenceFragment);
        assertTrue(texts.toString(), texts.containsAll(List.of("Themen", "Nachrichten")));
        ((MyTopicsPreferenceFragment) shown).findPreference("Sport").performClick();
        // The choice is read only after another screen has replaced the settings screen.
        Screens.show(main, "regionaleinstellungen");
        // Sport is the only topic ticked, so it must be the first selected rubric.
        assertEquals("Sport", MyTopics.getInstance().getSelectedRubrics().get(0).getName());
    }

    /**
     * Job 24: my topics lists the articles of the chosen topics. The reader chose them before this
     * start, and the app reads them with its configuration. A video's date line ends in its length.
     */
    @Test
    public void myTopicsListTheChosenTopicsArticles() {
        // commit writes synchronously, so the choice is stored before Screens.start runs.
        NtvApplication.getCurrentApplication().getSharedPreferences("interests", 0).edit().putBoolean("Sport", true).commit();
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "meinethemen");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Spitzenspiel endet unentschieden"));
        assertTrue(String.valueOf(shown), shown instanceof MyTopicsFragment);
        assertTrue(texts.toString(), texts.contains("Spitzenspiel endet unentschieden"));
        assertFalse(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));
        // A video's date line has to end in the time followed by its length after a bar.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(" 18:00 | 00:02")));
    }

    /** Job 25: regional news show the articles of the chosen regions only. */
    @Test
    public void regionalNewsShowTheChosenRegions() {
        MainActivity main = Screens.start();
        // The regions are stored after the start but before the regional screen is shown, so that
        // screen sees Hamburg alone.
        new RegionalNewsPreferences(main).storeSelectedRegions(Set.of("hamburg"));
        Fragment shown = Screens.show(main, "regional");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Hafen meldet Rekordumschlag"));
        assertTrue(String.valueOf(shown), shown instanceof RegionalNewsFragment);
        assertTrue(texts.toString(), texts.contains("Hafen meldet Rekordumschlag"));
        assertFalse(texts.toString(), texts.contains("Neue Radwege in Berlin"));
    }

    /** Job 25: a region added in the settings shows in the regional news on returning to them. */
    @Test
    public void regionalNewsShowARegionAddedMeanwhile() {
        MainActivity main = Screens.start();
        new RegionalNewsPreferences(main).storeSelectedRegions(Set.of("hamburg"));
        Fragment shown = Screens.show(main, "regional");
        Screens.waitForTexts(main, t -> t.contains("Hafen meldet Rekordumschlag"));
        // Capping the fragment at STARTED takes it out of the resumed state, as leaving for the
        // settings would. Raising it to RESUMED again stands for coming back, when it must show
        // Berlin too. commitNow applies each change before the next line runs.
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(shown, Lifecycle.State.STARTED).commitNow();
        new RegionalNewsPreferences(main).storeSelectedRegions(Set.of("hamburg", "berlin"));
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(shown, Lifecycle.State.RESUMED).commitNow();
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Neue Radwege in Berlin"));
        assertTrue(texts.toString(), texts.contains("Neue Radwege in Berlin"));
    }

    /** Job 47: the region settings list the configured regions and keep the choice. */
    @Test
    public void regionSettingsKeepTheChoice() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "regionaleinstellungen");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Hamburg und Umgebung"));
        assertTrue(String.valueOf(shown), shown instanceof RegionalNewsSettingsFragment);
        assertTrue(texts.toString(), texts.containsAll(List.of("Berlin", "Hamburg")));
        ((CompoundButton) AppRun.withText(shown.requireView(), "Hamburg")).performClick();
        Screens.idle(100);
        // The stored choice is read only after another screen has replaced the region settings.
        Screens.show(main, "meinethemeneinstellungen");
        assertEquals(Set.of("berlin"), new RegionalNewsPreferences(main).loadSelectedRegions());
    }

    /** Job 7: the swipe start page pages through the start page's rubrics. */
    @Test
    public void swipeStartPageShowsItsRubrics() {
        MainActivity main = Screens.start();
        // The rubric is cloned before the call parameter is added, so the provider's own rubric
        // does not keep the forced layout for later lookups.
        Rubric modern = AppFrameAccess.from(main).getRubricProvider().getRubricById("startseitemodern").clone();
        modern.addCallParam("forcedLayout", "momoLayout");
        // exhibit shows the rubric object directly instead of going through its id or a link.
        main.exhibit(modern, null);
        List<String> texts = Screens.waitForTexts(main, t -> t.containsAll(List.of("Bundestag beschließt den Haushalt", "Spitzenspiel endet unentschieden")));
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("rubric");
        assertTrue(String.valueOf(shown), shown instanceof MomoFragment);
        assertTrue(texts.toString(), texts.contains("Bundestag beschließt den Haushalt"));
    }

    /** Job 7: the swipe start page's feedback screen keeps the rating and thanks for it. */
    @Test
    public void swipeStartPageFeedbackKeepsTheRating() {
        AppRun.startWorkManager();
        MomoFeedbackActivity feedback = Robolectric.buildActivity(MomoFeedbackActivity.class).setup().visible().get();
        // Advances the main looper by three seconds of simulated time, so work the screen posted
        // with a delay has run before the rating is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RatingBar stars = feedback.findViewById(de.eldelio.lit.ntv.android.R.id.momo_feedback_ratingbar);
        // The listener is called directly with fromUser true, as a touch on the fourth star would
        // do.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, RatingPreferences.getInstance().getRating());
        // The thank-you dialog is expected to be the first fragment of the activity after the
        // rating.
        assertTrue(feedback.getSupportFragmentManager().getFragments().get(0) instanceof MomoFeedbackActivity.ThankYouForRatingDialog);
    }
}

/*
 * Builds and launches share and social-profile intents. Both share overloads only start the
 * chooser that getShareIntent returns, from a Fragment or a Context. getShareIntent picks the
 * shared link in order: a text article's non-empty web URL, then the configured external URL
 * pattern filled with the article id, then the article's link URL without its query. The profile
 * openers for Facebook and Twitter first try the service's own app scheme and fall back to an
 * https page in the browser if starting that intent throws; the Instagram opener goes straight to
 * https.
 */
package de.eldelio.ntv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

public class SocialMedia
{
    public static void share(Fragment fragment, Article article)
    {
        fragment.startActivity(getShareIntent(article));
    }

    public static void share(Context context, Article article)
    {
        context.startActivity(getShareIntent(article));
    }

    /**
     * Starting an intent whose scheme no installed app handles throws, so the catch below is what
     * routes users without the app to the web page.
     */
    public static void openFacebookPage(Context context)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("fb://page/100000000000"));
            context.startActivity(intent);
        } catch (Exception e)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.facebook.com/examplenews"));
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the Facebook and Twitter openers there is no app-scheme attempt and no catch, so a
     * missing browser surfaces as an exception to the caller.
     */
    public static void openInstagramPage(Context context)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplenews")));
    }
    
    public static void openTwitterPage(Context context)
    {
        try
        {
            // Try it within the Twitter App:
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=examplenews")));
        }
        catch (final Exception e)
        {
            // fall back: opens the Twitter page in the browser:
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplenews")));
        }
    }

    /**
     * Returns a chooser rather than the bare ACTION_SEND intent, so the user always picks the
     * target app; callers only need to start it.
     */
    public static Intent getShareIntent(final Article article)
    {
        // Stays null unless one of the two branches below yields a value, which selects the
        // link-URL fallback further down.
        String externalUrl = null;

        // Article is TextArticle
        if (article instanceof TextArticle && !TextUtils.isEmpty(((TextArticle) article).getWebUrl())) {
            externalUrl = ((TextArticle) article).getWebUrl();
        } else if (StandardUtil.hasContent(article.getId())) {
            // use the external URL pattern to generate the share URL:
            String externalUrlPattern = NtvApplication.getCurrentApplication().getApplicationConfig()
                    .getArticleExternalUrlPattern();
            // A missing pattern leaves externalUrl null, so articles with an id still fall back to
            // their link URL.
            if (externalUrlPattern != null)
            {
                externalUrl = externalUrlPattern.replace("{articleID}", article.getId());
            }
        }

        // Fallback drops everything from the first "?" on, e.g. a link "path/a.html?ref=app" is
        // shared as "path/a.html".
        String shareUrl = StandardUtil.isEmpty(externalUrl) ? Utils.stripUrlParameters(article.getLinkUrl()) : externalUrl;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject carries the headline for targets such as mail apps; the body holds only the
        // URL.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Example News: " + article.getHeadline());
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        // The chooser title comes from the first matching article type (video, then gallery, then
        // audio); any other type gets the generic article title.
        Intent chooser = Intent.createChooser(intent,
                article instanceof VideoArticle ?
                        NtvApplication.getCurrentApplication().getString(R.string.title_chooser_share_video) :
                        article instanceof ImageGalleryArticle ?
                                NtvApplication.getCurrentApplication().getString(R.string.title_chooser_share_gallery) :
                                article instanceof AudioArticle ?
                                        NtvApplication.getCurrentApplication().getString(R.string.title_chooser_share_audio) :
                                        NtvApplication.getCurrentApplication().getString(R.string.title_chooser_share_article)
        );
        return chooser;
    }
}

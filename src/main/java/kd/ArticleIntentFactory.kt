package kd

import android.content.Intent

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.Article
import de.eldelio.ntv.util.SocialMedia

/**
 * Intents for an article outside its own screen: the share intent that a notification's share
 * action starts.
 */
object ArticleIntentFactory {

    /** The chooser that shares the article's web link (see [SocialMedia.getShareIntent]). */
    @JvmStatic
    fun create(article: Article, application: NtvApplication): Intent =
        SocialMedia.getShareIntent(article).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

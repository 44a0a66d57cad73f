package helper;

import androidx.fragment.app.Fragment;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.util.SocialMedia;

/**
 * Shares an article from a screen.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * Opens the chooser of apps to share the article's link with; nothing happens while there is
     * no article yet.
     */
    public static void share(Fragment fragment, Article article) {
        if (article != null) {
            fragment.startActivity(SocialMedia.getShareIntent(article));
        }
    }
}

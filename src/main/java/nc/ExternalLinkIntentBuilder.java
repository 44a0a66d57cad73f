package nc;

import android.content.Context;
import android.content.Intent;

import de.eldelio.ntv.intent.ArticleIntentManager;

/**
 * Builds the intent that opens an article link through the given receiver class: the view intent
 * of {@link ArticleIntentManager}, under the name that the push handler calls.
 */
public class ExternalLinkIntentBuilder extends ArticleIntentManager {

    public Intent buildIntent(Context context, String articleUrl, String articleAppUrl, Class<?> intentClass, boolean addNewTaskFlags) {
        return createViewIntent(context, articleUrl, articleAppUrl, intentClass, addNewTaskFlags);
    }
}

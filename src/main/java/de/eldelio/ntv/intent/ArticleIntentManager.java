package de.eldelio.ntv.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import de.eldelio.ntv.logging.Log;

public class ArticleIntentManager
{
    private final static String TAG = ArticleIntentManager.class.getName();

    public Intent createViewIntent(Context ctx, String articleUrl, String articleAppUrl, Class<?> intentClass)
    {
        // Does not add new-task flags.
        return createViewIntent(ctx, articleUrl, articleAppUrl, intentClass, false);
    }

    /**
     * Check if we have our own intent filter that handles the article url. If not just use the standard view intent.
     *
     * @param ctx context used to query the package manager
     * @param articleUrl url set as intent data
     * @param articleAppUrl optional app url put as extra
     * @param addNewTaskFlags whether to start the intent in a new task
     * @return the intent to view the article
     */
    public Intent createViewIntent(Context ctx, String articleUrl, String articleAppUrl, boolean addNewTaskFlags)
    {
        Intent result = new Intent("de.eldelio.ntv.widget.VIEW_ARTICLE");

        try
        {
            addIntentData(result, articleUrl, articleAppUrl, addNewTaskFlags);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Something went very wrong ...", e);
        }

        // The custom action is kept only if some activity, service or receiver resolves it.
        // Otherwise a plain ACTION_VIEW is used, and it always gets the new-task flags.
        if (ctx.getPackageManager().queryIntentActivities(result, 0).isEmpty()
            && ctx.getPackageManager().queryIntentServices(result, 0).isEmpty()
            && ctx.getPackageManager().queryBroadcastReceivers(result, 0).isEmpty())
        {
            result = new Intent(Intent.ACTION_VIEW);
            addIntentData(result, articleUrl, articleAppUrl, true);
        }

        return result;
    }

    public Intent createViewIntent(Context ctx, String articleUrl, String articleAppUrl, Class<?> intentClass, boolean addNewTaskFlags)
    {
        Intent result = new Intent("de.eldelio.ntv.widget.VIEW_ARTICLE");

        try
        {
            addIntentData(result, articleUrl, articleAppUrl, addNewTaskFlags);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Something went very wrong ...", e);
        }

        // An explicit class skips the resolution check and keeps the custom action.
        if (null != intentClass)
        {
            result.setClass(ctx, intentClass);
        }
        else if (ctx.getPackageManager().queryIntentActivities(result, 0).isEmpty()
                    && ctx.getPackageManager().queryIntentServices(result, 0).isEmpty() && ctx.getPackageManager()
                        .queryBroadcastReceivers(result, 0).isEmpty())
        {
            result = new Intent(Intent.ACTION_VIEW);
            addIntentData(result, articleUrl, articleAppUrl, true);
        }

        return result;
    }

    public String getArticleAppUrl(Bundle intentData)
    {
        if (intentData != null)
        {
            // Returns null if the bundle is null or the extra is absent.
            return intentData.getString("de.syvovio.INTENT_DATA_ARTICLE_APP_URL");
        }
        return null;
    }

    private void addIntentData(Intent intent, String articleUrl, String articleAppUrl, boolean addNewTaskFlags)
    {
        intent.setData(Uri.parse(articleUrl));

        // start in a new task
        if (addNewTaskFlags)
        {
            // MULTIPLE_TASK together with NEW_TASK starts a new task each time instead of reusing
            // an existing one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        // A null or empty app URL leaves the extra out, so getArticleAppUrl returns null.
        if (!TextUtils.isEmpty(articleAppUrl))
        {
            intent.putExtra("de.syvovio.INTENT_DATA_ARTICLE_APP_URL", articleAppUrl);
        }
    }

}

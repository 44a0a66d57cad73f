package de.eldelio.ntv.appframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.eldelio.ntv.ExternalLinkReceiver;
import de.eldelio.ntv.billing.BillingProvider;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.data.config.Rubric;

/**
 * Opens what the user taps: rubrics, articles, links and commands. The work is done by
 * {@link ClickTargets}; this is the entry the newer screens use.
 */
public final class ArticleNavigator {

    private static BillingProvider billingProvider;

    private ArticleNavigator() {
    }

    /** The billing provider that Billing also uses; set when the app starts. */
    public static void setBillingProvider(BillingProvider provider) {
        billingProvider = provider;
    }

    public static BillingProvider getBillingProvider() {
        return billingProvider;
    }

    public static void open(Context context, Object target, Rubric source) {
        open(context, target, source, null);
    }

    public static void open(Context context, Object target, Rubric source, Bundle arguments) {
        ClickTargets.invokeClickTarget(context, target, source, arguments != null ? arguments : new Bundle());
    }

    public static void openRubric(Context context, Rubric rubric, Rubric source) {
        open(context, rubric, source, null);
    }

    public static void openRubric(Context context, Rubric rubric, Rubric source, Bundle arguments) {
        open(context, rubric, source, arguments);
    }

    public static void navigateTo(Context context, Rubric rubric, Rubric source, Bundle arguments) {
        open(context, rubric, source, arguments);
    }

    public static void openArticle(Context context, Article article, Rubric source) {
        open(context, article, source, article.getOrigin() != null ? PixelItem.putOrigin(new Bundle(), article.getOrigin()) : null);
    }

    public static void openUrl(Context context, String url, Rubric source) {
        open(context, url, source, null);
    }

    public static void openUrl(Context context, String url, Rubric source, Bundle arguments) {
        open(context, url, source, arguments);
    }

    public static void runCommand(Context context, Command command, Rubric source) {
        command.execute(context, source, null);
    }

    public static void executeCommand(Context context, Command command, Rubric source) {
        runCommand(context, command, source);
    }

    public static void launch(Context context, Command command, Rubric source) {
        runCommand(context, command, source);
    }

    /**
     * What a link points at: a rubric, an article, a command; null when the app has nothing for it.
     */
    public static Object resolveTarget(String url, NtvApplication application) {
        LinkTarget target = LinkTarget.fromString(application, url);
        if (target != null) {
            return target.getTarget();
        }
        return url != null ? application.getRubricProvider().findRubricByUri(Uri.parse(url)) : null;
    }

    /**
     * The intent that shows a link the app or another app handles; null where the link belongs in
     * a web view.
     */
    public static Intent createIntent(Context context, Uri uri) {
        if (LinkTarget.isNtvUri(uri) || AppFrameAccess.from(context).getRubricProvider().findRubricByUri(uri) != null) {
            return new Intent(Intent.ACTION_VIEW, uri, context, ExternalLinkReceiver.class);
        }
        return ClickTargets.getIntentForUrl(context, uri);
    }

    /**
     * Whoever shows rubrics for this activity: the activity itself, or else the main screen, which
     * is started for the rubric.
     */
    public static NavigationProvider navigationProvider(Activity activity) {
        if (activity instanceof NavigationProvider) {
            return (NavigationProvider) activity;
        }
        return (rubric, arguments) -> {
            if (rubric == null) {
                return false;
            }
            openRubric(activity, rubric, null, arguments);
            return true;
        };
    }

    public static NavigationProvider get(Activity activity) {
        return navigationProvider(activity);
    }
}

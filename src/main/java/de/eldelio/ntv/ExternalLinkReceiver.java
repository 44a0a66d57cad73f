package de.eldelio.ntv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.LinkTarget;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.intent.ArticleIntentManager;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.pur.PurCommand;

/**
 * Takes the links that reach the app from outside (the browser, other apps, notifications, the
 * widget, the watch) and opens what they point at: a rubric in the main screen, an article, a
 * command. It shows nothing itself.
 */
public class ExternalLinkReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        open(intent);
        finish();
    }

    private void open(Intent intent) {
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        // A rubric handed along (a sport push names its ticker rubric) is shown as it is.
        Rubric rubric = Rubric.getFromBundle(extras);
        if (rubric != null) {
            ClickTargets.invokeClickTarget(this, rubric, null, extras);
            return;
        }
        // The widget's article links carry the app's own link beside the web address; a push
        // notification's own link is its data.
        String appUrl = new ArticleIntentManager().getArticleAppUrl(extras);
        Uri target = appUrl != null && !LinkTarget.isNtvUri(intent.getData()) ? Uri.parse(appUrl) : intent.getData();
        if (target != null && PurCommand.getCommand(target) != null) {
            // The subscription's commands (log in, log out ...) run in the main screen, the
            // activity that takes the sign-in service's answer.
            startActivity(new Intent(this, MainActivity.class).setData(target).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else if (target != null) {
            ClickTargets.invokeClickTarget(this, target, null, extras);
        }
    }
}

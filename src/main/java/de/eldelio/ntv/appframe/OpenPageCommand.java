package de.eldelio.ntv.appframe;

import android.content.Context;
import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;

/**
 * Opens the article with the given id (a help or information page).
 */
public class OpenPageCommand implements AppCommand {
    private final String articleId;

    public OpenPageCommand(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public void execute(Context caller, Rubric parent, Bundle extras) {
        ArticleNavigator.openUrl(caller, LinkTarget.buildArticleUri(articleId).toString(), parent, extras);
    }
}

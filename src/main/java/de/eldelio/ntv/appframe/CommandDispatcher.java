/*
 * Static pass-throughs: dispatch and execute both run a command through
 * ArticleNavigator.runCommand, and openRubric forwards to ArticleNavigator.openRubric.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.os.Bundle;

import de.eldelio.ntv.data.config.Rubric;

/**
 * Runs commands and opens rubrics for screens (see {@link ArticleNavigator}).
 */
public final class CommandDispatcher {

    private CommandDispatcher() {
    }

    public static void dispatch(Context context, Command command, Rubric source) {
        ArticleNavigator.runCommand(context, command, source);
    }

    public static void execute(Context context, Command command, Rubric source) {
        ArticleNavigator.runCommand(context, command, source);
    }

    /**
     * A null arguments bundle is allowed; ArticleNavigator.open replaces it with an empty Bundle.
     */
    public static void openRubric(Context context, Rubric rubric, Rubric source, Bundle arguments) {
        ArticleNavigator.openRubric(context, rubric, source, arguments);
    }
}

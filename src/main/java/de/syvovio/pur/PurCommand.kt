/*
 * Base type for account and subscription commands, each of which implements execute. getCommand
 * maps a Uri to a new command instance by its host and its name query parameter.
 * openPurContentPage is the shared way subclasses open web pages in a Custom Tab.
 */
package de.syvovio.pur

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import app.resources.ColorResources
import de.eldelio.ntv.appframe.AppCommand
import de.eldelio.ntv.data.config.Rubric

abstract class PurCommand : AppCommand {
    abstract override fun execute(caller: Context, parent: Rubric?, extras: Bundle?)

    companion object {
        private const val PUR_COMPONENTS = "purabo"
        private const val PARAM_COMMAND_KEY = "name"
        private const val COMMAND_LOGOUT = "logout"
        private const val COMMAND_FAQ = "show-faq"
        private const val COMMAND_LOGIN = "login"
        private const val COMMAND_AUTOSELECT = "autoselect"

        @JvmStatic
        fun getCommand(uri: Uri): PurCommand? {
            // A Uri with any other host is not handled here and yields null.
            if (uri.host != PUR_COMPONENTS) return null
            // A missing name parameter gives null and falls to the else branch. For example, host
            // purabo with name logout yields a LogoutCommand. Commands not listed, such as
            // RegisterCommand, cannot be reached from a Uri.
            return when (uri.getQueryParameter(PARAM_COMMAND_KEY)) {
                COMMAND_FAQ -> FaqCommand()
                COMMAND_LOGOUT -> LogoutCommand()
                COMMAND_LOGIN -> LoginCommand()
                COMMAND_AUTOSELECT -> AutoSelectCommand()
                else -> null
            }
        }

        fun openPurContentPage(caller: Context, uri: Uri) {
            val customTabIntentBuilder = CustomTabsIntent.Builder()
            customTabIntentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_DEFAULT)

            // The toolbar color comes from the action bar background color resource.
            val customTabsColorParams = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(caller.resources.getColor(ColorResources.intention_backgroundActionBar))
                .build()

            // The same params are set for the dark and light schemes, so the toolbar keeps one
            // color whatever the system theme.
            customTabIntentBuilder.setColorSchemeParams(
                CustomTabsIntent.COLOR_SCHEME_DARK,
                customTabsColorParams
            )
            customTabIntentBuilder.setColorSchemeParams(
                CustomTabsIntent.COLOR_SCHEME_LIGHT,
                customTabsColorParams
            )

            customTabIntentBuilder.build().launchUrl(caller, uri)
        }
    }
}

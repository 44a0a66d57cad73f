/*
 * Hosts the news-bites topics and preferences screen. It inflates its layout, then listens on a
 * channel in its view model that fragments sharing the same view model can send to, and each
 * signal finishes the activity. The companion builds launch intents that store the starting tab in
 * the extras through the view model's helper.
 */
package de.syvovio.main.newsbites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.binding.NewsbitesTopicsBinding
import de.eldelio.ntv.appframe.NtvBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.receiveAsFlow

class TopicsAndPreferencesActivity : NtvBaseActivity() {
    val viewModel: MiscActivityNewsBitesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = NewsbitesTopicsBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        // Collects only while the activity is started, and each value taken from the channel ends
        // the screen.
        lifecycleScope.launchWhenStarted {
            viewModel.closeSignalChannel.receiveAsFlow().collect {
                withContext(Dispatchers.Main) {
                    finish()
                }
            }
        }
    }

    companion object {
        fun prepareIntent(context: Context, initialTab: Int = 0): Intent =
            Intent(context, TopicsAndPreferencesActivity::class.java).apply {
                putExtras(MiscActivityNewsBitesViewModel.putTab(initialTab, extras))
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

        /**
         * Opens the screen on the preferences tab.
         */
        fun prepareSettingsIntent(context: Context): Intent =
            prepareIntent(context, 1)
    }
}

/*
 * Hosts the full news bites player. It finishes when the view model stops asking for the rich
 * player or when playback mode ends.
 */
package de.syvovio.main.newsbites

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.ui.binding.NewsbitesBinding
import de.eldelio.ntv.appframe.NtvBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsBitesActivity : NtvBaseActivity() {

    val viewModel: ActivityNewsBitesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(
            NewsbitesBinding.inflate(layoutInflater).rootView
        )

        with(viewModel) {
            // Set to true before observing, because the observer gets the current value at once
            // and would finish the activity if it were false.
            shouldShowRichPlayer.value = true
            shouldShowRichPlayer.asLiveData().observe(this@NewsBitesActivity) {
                if (!it) { finish() }
            }
            // The collection is tied to lifecycleScope. It is cancelled on destroy but keeps
            // running while the activity is stopped.
            lifecycleScope.launch(Dispatchers.Main) {
                // Each emission is a (previous, current) pair. Only a current value of false,
                // meaning playback mode was left, acts.
                playbackModeTransitionFlow.collect { (_, current) ->
                    if (!current) {
                        // The topics screen opens only while the activity is resumed. In the
                        // background, the activity just finishes.
                        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                            startActivity(
                                TopicsAndPreferencesActivity.prepareIntent(
                                    this@NewsBitesActivity,
                                    1
                                )
                            )
                        }
                        finish()
                    }
                }
            }
        }
    }

}

/*
 * Shows the news-bites preference screen and keeps its views in sync with PreferencesViewModel
 * through LiveData observers tied to the view lifecycle. The enabled state drives the toggle,
 * hints and whether the data source list and switch container are enabled. Changes to the toggle
 * flow back by setting disabledByUser. The survey URL decides whether the feedback container shows
 * and what the feedback button opens. Available data sources fill the list, and a clicked row is
 * reported back as the selection.
 */
package de.syvovio.main.newsbites

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import databinding.FragmentNewsbitesPreferencesBinding
import util.setVisible
import de.eldelio.lit.ntv.android.R
import logging.Logger

class PreferencesFragment : Fragment(R.layout.fragment_newsbites_preferences) {

  val viewModel: PreferencesViewModel by viewModels()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val binding = FragmentNewsbitesPreferencesBinding.bind(view)

    viewModel.enabledLiveData.observe(viewLifecycleOwner) { globallyEnabled ->
      binding.hintAppSettings.setVisible(globallyEnabled)
      // Setting the checked state only when it differs means the change listener fires only on a
      // real change, so an unchanged value is not written back to the view model.
      if (globallyEnabled != binding.toggleEnable.isChecked) {
        binding.toggleEnable.isChecked = globallyEnabled
      }
      binding.dataSourcesLabel.isEnabled = globallyEnabled
      binding.feedsRecycler.isEnabled = globallyEnabled
      binding.switchContainer.isEnabled = globallyEnabled
      binding.feedbackHint.setText(
        if (globallyEnabled) R.string.newsbites_description_feedback
        else R.string.newsbites_description_feedback_negative
      )
    }

    // Stores the inverse, so checked means not disabled by the user.
    binding.toggleEnable.setOnCheckedChangeListener { _, isChecked ->
      viewModel.disabledByUser = !isChecked
    }

    // Tapping the label flips the switch, which runs the checked-change listener.
    binding.toggleLabel.setOnClickListener {
      binding.toggleEnable.toggle()
    }

    viewModel.surveyUrlLiveData.observe(viewLifecycleOwner) { uri ->
      binding.containerFeedback.setVisible(uri == null)
      // The click listener is set only when a URL is present, so a later null value leaves the
      // previously set listener attached.
      if (uri != null) {
        binding.feedbackButton.setOnClickListener {
          viewModel.invokeSurvey(requireActivity(), uri)
        }
      }
    }

    // Each clicked row is passed to the view model as the selected data source.
    val listAdapter = DataSourceListAdapter { dataSource ->
      viewModel.setSelectedDataSource(dataSource)
    }
    binding.feedsRecycler.adapter = listAdapter
    viewModel.availableDataSourcesLiveData.observe(viewLifecycleOwner) { list ->
      Logger.log(PreferencesFragment::class.java.simpleName, "Updating list: $list")
      listAdapter.submitList(list)
    }

  }

}

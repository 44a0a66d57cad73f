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

    val b = FragmentNewsbitesPreferencesBinding.bind(view)

    viewModel.enabledLiveData.observe(viewLifecycleOwner) { globallyEnabled ->
      b.hintAppSettings.setVisible(globallyEnabled)
      // Only written when different, because setting isChecked fires the change listener, which
      // would write disabledByUser back to the view model.
      if (globallyEnabled != b.toggleEnable.isChecked) {
        b.toggleEnable.isChecked = globallyEnabled
      }
      b.dataSourcesLabel.isEnabled = globallyEnabled
      b.feedsRecycler.isEnabled = globallyEnabled
      b.switchContainer.isEnabled = globallyEnabled
      b.feedbackHint.setText(
        if (globallyEnabled) R.string.newsbites_description_feedback
        else R.string.newsbites_description_feedback_negative
      )
    }

    // The switch shows "enabled", while the view model stores the inverse.
    b.toggleEnable.setOnCheckedChangeListener { _, isChecked ->
      viewModel.disabledByUser = !isChecked
    }

    b.toggleLabel.setOnClickListener {
      // This goes through toggle() so the checked-change listener runs just as for a tap on the
      // switch.
      b.toggleEnable.toggle()
    }

    viewModel.surveyUrlLiveData.observe(viewLifecycleOwner) { uri ->
      b.containerFeedback.setVisible(uri == null)
      if (uri != null) {
        b.feedbackButton.setOnClickListener {
          viewModel.invokeSurvey(requireActivity(), uri)
        }
      }
    }

    // Each selection in the list is written straight to the view model.
    val listAdapter = DataSourceListAdapter { dataSource ->
      viewModel.setSelectedDataSource(dataSource)
    }
    b.feedsRecycler.adapter = listAdapter
    viewModel.availableDataSourcesLiveData.observe(viewLifecycleOwner) { list ->
      Logger.log(PreferencesFragment::class.java.simpleName, "Updating list: $list")
      listAdapter.submitList(list)
    }

  }

}

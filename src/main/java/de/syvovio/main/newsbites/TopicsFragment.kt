/*
 * Shows the topics list: the view model's topicsLiveData feeds a TopicListAdapter on the recycler,
 * and article clicks go back to the view model through a method reference.
 */
package de.syvovio.main.newsbites

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.binding.TopicsRecyclerBinding
import de.eldelio.lit.ntv.android.R

class TopicsFragment : Fragment(R.layout.fragment_newsbites_topics) {

    val viewModel: TopicsViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = TopicListAdapter(viewModel::onClickArticle)
        TopicsRecyclerBinding.bind(view)
            .topicsRecycler.adapter = adapter
        // Bound to viewLifecycleOwner so list updates stop when the view is destroyed, even if the
        // fragment lives on.
        viewModel.topicsLiveData.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
    }
}

/*
 * Returns the default ViewModel factory of the activity hosting the fragment, looked up on each
 * call.
 */
package de.eldelio.ntv.main.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}

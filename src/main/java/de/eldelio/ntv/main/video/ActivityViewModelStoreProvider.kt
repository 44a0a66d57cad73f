/*
 * Returns the hosting activity's ViewModelStore, so ViewModels obtained through it are scoped to
 * the activity rather than the fragment.
 */
package de.eldelio.ntv.main.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

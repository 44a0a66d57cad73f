/*
 * Shows the notification preferences only once the system lets the app post notifications, and
 * otherwise a page with buttons for the system settings and the permission prompt.
 * updatePermissionState resolves the state and pushes it into permissionStateLiveData, and
 * showPermissionState renders it through an observer tied to the view lifecycle. The state is read
 * again when the view is created, in every onResume and after the permission dialog returns, so
 * changes made in the system settings show when the user comes back.
 */
package de.syvovio.preferences

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.ui.binding.PermissionFlipperBinding
import util.setVisible
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.main.preferences.NotificationPreferencesFragment
import de.syvovio.appframe.PermissionState
import de.syvovio.appframe.resolvePermissionState
import de.syvovio.push.createNotificationSettingsIntent

/**
 * Wrapper fragment for [NotificationPreferencesFragment] that can handle cases in which Notifications are not
 * allowed in the System-Settings.
 */
class NewsNotificationSystemSettingsWrapperFragment
  : Fragment(R.layout.fragment_news_notification_wrapper) {

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    private val permissionStateLiveData = MutableLiveData<PermissionState>()

    // Only API 33 and later has a runtime notification permission, so older versions count as
    // granted. It returns null when the fragment has no activity.
    private fun resolvePermissionState(): PermissionState? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      activity?.resolvePermissionState(Manifest.permission.POST_NOTIFICATIONS)
    }else{
      PermissionState.GRANTED
    }

    // This runs on every LiveData emission, so it can run many times for the same state.
    private fun showPermissionState(binding: PermissionFlipperBinding, permissionState: PermissionState?) {
        if (permissionState == PermissionState.GRANTED) {
          // The child is added only if the container does not hold it yet, so repeated GRANTED
          // emissions (one per onResume) do not rebuild the preferences screen.
          if (childFragmentManager.findFragmentById(R.id.fragment_container) !is NotificationPreferencesFragment) {
            childFragmentManager.beginTransaction()
              .replace(R.id.fragment_container, NotificationPreferencesFragment::class.java, null)
              .commit()
          }
            binding.flipper.displayedChild = 1
        } else {
            // Any state other than GRANTED, null included, shows child 0, the permission page,
            // while child 1 holds the preferences container.
            binding.flipper.displayedChild = 0
            // The request button is taken away for DENIED_PERMANENTLY, where asking again shows
            // nothing. Every other non-granted state shows it.
            binding.buttonRequestPermission.setVisible(permissionState == PermissionState.DENIED_PERMANENTLY)
        }
    }

    // A null result leaves the LiveData untouched, so the state shown last stays on screen.
    private fun updatePermissionState() {
      resolvePermissionState()?.let {
        permissionStateLiveData.value = it
      }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher is registered in onCreate because it must exist before the fragment starts.
        // The dialog result is ignored and the state is read again.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            updatePermissionState()
        }
    }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
    ): View? =
      super.onCreateView(inflater, container, savedInstanceState).also {
        // super returns the view inflated from the layout passed to the constructor, and nothing
        // is wired up when it is null.
        if(it != null) {
          updatePermissionState()
          val binding = PermissionFlipperBinding.bind(it)
          // Below API 33 neither button gets a listener, and resolvePermissionState never reports
          // a non-granted state there.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            binding.buttonSettings.setOnClickListener { _ ->
              startActivity(it.context.createNotificationSettingsIntent())
            }
            binding.buttonRequestPermission.setOnClickListener { _ ->
              requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
          }

          // The observer is tied to the view lifecycle, so the binding captured here is not used
          // after the view is destroyed.
          permissionStateLiveData.observe(viewLifecycleOwner)  { permissionState ->
            showPermissionState(binding, permissionState)
          }
      }
    }

    override fun onResume() {
        super.onResume()
        updatePermissionState()
    }
}

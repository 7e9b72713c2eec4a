/*
 * Routes settings events back to a SettingsFragment. A checkbox click re-checks the box and shows
 * the overlay permission dialog. A fragment result from a rationale dialog launches the matching
 * permission request. An activity result starts the overlay service. Only fragment results depend
 * on kind: 0 handles POST_NOTIFICATION, and any other value handles READ_EXTERNAL_STORAGE.
 */
package app.settings

import android.Manifest
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference

class SettingsCallbacks(
  private val owner: SettingsFragment,
  private val kind: Int,
) : Preference.OnPreferenceClickListener, FragmentResultListener,
  ActivityResultCallback<ActivityResult> {
  /**
   * The box ends up checked whatever the click did, and returning false lets the preference's
   * normal click handling continue.
   */
  override fun onPreferenceClick(preference: Preference): Boolean {
    (preference as CheckBoxPreference).isChecked = true
    SettingsFragment.OverlayPermissionDialog().show(owner.parentFragmentManager, "dialog")
    return false
  }

  override fun onFragmentResult(requestCode: String, bundle: Bundle) {
    // A result whose bundleKey string is not OK, or whose request key does not fit the kind, does
    // nothing.
    when (kind) {
      0 -> {
        when (requestCode) {
          "POST_NOTIFICATION" -> {
            val result = bundle.getString("bundleKey") as String
            if (result == "OK") {
              owner.permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            }
          }
        }
      }
      else -> {
        when (requestCode) {
          "READ_EXTERNAL_STORAGE" -> {
            val result = bundle.getString("bundleKey") as String
            if (result == "OK") {
              owner.permissionLauncher.launch(arrayOf(owner.storagePermission))
            }
          }
        }
      }
    }
  }

  override fun onActivityResult(result: ActivityResult) {
    owner.startOverlayService()
  }
}

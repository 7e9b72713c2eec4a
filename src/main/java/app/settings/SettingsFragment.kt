/*
 * Hosts the preference screen and keeps OverlayService in step with it. Each change to a watched
 * key becomes an Intent to the service, mostly a start whose action names what changed, while the
 * service switch starts or stops it. The change listener is registered only between onResume and
 * onPause, so values written in onCreatePreferences send nothing. Overlay, notification and
 * storage permissions go through the nested dialogs, fragment results and launchers declared at
 * the bottom, with SettingsCallbacks carrying replies back here.
 */
package app.settings

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.view.Surface
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.settings.dialog.AlertDialogPreferenceListener
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.service.OverlayService
import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity
import jp.gr.java_conf.soboku.batterymeter.ui.view.ColorPreference
import jp.gr.java_conf.soboku.batterymeter.ui.view.NumberPickerPreference

class SettingsFragment : PreferenceFragmentCompat(),
  SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Pairs with onResume; preference changes made while paused reach no service.
   */
  override fun onPause() {
    super.onPause()
    preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
  }

  override fun onResume() {
    super.onResume()
    preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    // A color picker already on screen under the tag color_ plus the key (color_pick_colors here)
    // is pointed at the preference's sliderListener again, so picks made in it still reach the
    // preference.
    findPreference<Preference>("pick_colors")?.let {
      val colorPreference = it as ColorPreference
      val dialogFragment =
        ((colorPreference.context) as AppCompatActivity).supportFragmentManager.findFragmentByTag(
          "color_${colorPreference.key}"
        ) as ColorPickerDialog?
      dialogFragment?.setColorPickerDialogListener(colorPreference.sliderListener)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val serviceSwitch = findPreference<SwitchPreference>("switch_service_enable")

    // From M on, the switch is shown off without the overlay permission, even if it was saved on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(context) && serviceSwitch != null) {
        serviceSwitch.isChecked = false
      }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(
          requireActivity(), Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        // When a rationale is due, the POST_NOTIFICATION result listener (kind 0) is tied to the
        // view lifecycle and the dialog explains first; SettingsCallbacks launches the request
        // only on an OK result. Otherwise the system prompt is launched directly.
        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
          parentFragmentManager.setFragmentResultListener(
            "POST_NOTIFICATION", viewLifecycleOwner,
            SettingsCallbacks(this, 0)
          )
          PostNotificationDialog().show(parentFragmentManager, "dialog")
        } else {
          permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        }
      }
    }

    // Enables the offset picker that fits the current orientation once the view exists.
    updateOffsetPreferences()

    if (SettingsActivity.isDebug) {
    }
  }

  override fun onCreatePreferences(bundle: Bundle?, s: String?) {
    setPreferencesFromResource(R.xml.preferences, s)
    // With no shared preferences, none of the setup below runs.
    val sharedPreferences = preferenceScreen.sharedPreferences ?: return

    val overlapStatusbar = findPreference<CheckBoxPreference>("overlap_statusbar")
    if (overlapStatusbar != null) {
      // With no saved value the box defaults by release: checked on API 25, unchecked on API 26
      // and later.
      if (!sharedPreferences.contains("overlap_statusbar")) {
        overlapStatusbar.isChecked = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
      }
      overlapStatusbar.onPreferenceClickListener = AlertDialogPreferenceListener(
        sharedPreferences, 4, this
      )
    }

    // The lock screen notification option is removed below O, and touchability below S, so later
    // lookups for those keys return null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      val lockScreenNotification =
        findPreference<CheckBoxPreference>("show_lock_screen_notification")
      lockScreenNotification?.let { preferenceScreen.removePreference(it) }
    }

    // From O on, the notification box is forced checked each time preferences are built; a click
    // re-checks it and shows the overlay permission dialog through SettingsCallbacks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notification = findPreference<CheckBoxPreference>("show_notification")
      notification?.let {
        it.isChecked = true
        it.onPreferenceClickListener = SettingsCallbacks(this, 2)
      }
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      val notTouchable = findPreference<CheckBoxPreference>("make_overlay_not_touchable")
      notTouchable?.let { preferenceScreen.removePreference(it) }
    }
  }

  /**
   * Starts the service without an action when overlays are allowed. Otherwise it turns the switch
   * off, which persists false and, while the change listener is registered, reaches stopService
   * through onSharedPreferenceChanged.
   */
  fun startOverlayService() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
      Settings.canDrawOverlays(context)
    ) {
      val intent = Intent(activity, OverlayService::class.java)
      requireActivity().startService(intent)
    } else {
      val preference =
        findPreference<SwitchPreference>("switch_service_enable")
      preference?.isChecked = false
    }
  }

  /**
   * Leaves one of the two vertical offset pickers enabled and the other disabled; missing
   * preferences are skipped.
   */
  fun updateOffsetPreferences() {
    val verticalOffset = findPreference<NumberPickerPreference>("vertical_offset")
    val verticalOffsetRotated =
      findPreference<NumberPickerPreference>("vertical_offset_rotated")

    val fixed =
      findPreference<CheckBoxPreference>("fixed_orientation")
    // A fixed orientation always uses vertical_offset, whatever the rotation.
    if (fixed?.isChecked == true) {
      verticalOffset?.setEnabled(true)
      verticalOffsetRotated?.setEnabled(false)
    } else {
      // Otherwise the rotation of display 0 decides: 0 or 180 enables vertical_offset, while 90 or
      // 270 enables vertical_offset_rotated.
      @Suppress("DEPRECATION")
      when (((requireActivity()
        .getSystemService(AppCompatActivity.DISPLAY_SERVICE)) as DisplayManager)
        .getDisplay(0).rotation
      ) {
        Surface.ROTATION_0, Surface.ROTATION_180 -> {
          verticalOffset?.setEnabled(true)
          verticalOffsetRotated?.setEnabled(false)
        }
        Surface.ROTATION_90, Surface.ROTATION_270 -> {
          verticalOffset?.setEnabled(false)
          verticalOffsetRotated?.setEnabled(true)
        }
      }
    }
  }

  /**
   * Builds one Intent to OverlayService per change and picks the action from the key. A key not
   * listed, or a null key, matches no branch and sends nothing. startService delivers the action
   * to a running service or starts it.
   */
  override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
    val intent = Intent(activity, OverlayService::class.java)
    when (key) {
      "switch_service_enable" -> if (sp.getBoolean("switch_service_enable", false)) {
        // If the switch is turned on and overlays are allowed, the service starts as a foreground
        // service from O on, and the return skips the dialog below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
          Settings.canDrawOverlays(context)
        ) {
          intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_POSI"
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(requireActivity(), intent)
          } else {
            requireActivity().startService(intent)
          }
          return
        }
        // If the switch is turned on without the overlay permission, a non-cancelable dialog
        // offers the settings screen or cancel, each wired to SettingsDialogClickListener.
        val message = resources.getString(R.string.tip_check_fairies)
        val builder =
          AlertDialog.Builder(requireContext()).setTitle(R.string.tip_check_title)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          builder.setMessage(
            Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
          )
        } else {
          @Suppress("DEPRECATION")
          builder.setMessage(Html.fromHtml(message))
        }
        builder.setPositiveButton(R.string.go_settings, SettingsDialogClickListener(this, 0))
          .setNegativeButton(android.R.string.cancel, SettingsDialogClickListener(this, 1))
          .setCancelable(false).create().show()
      } else {
        // When the switch is turned off, the service is stopped whatever the permission state.
        requireActivity().stopService(intent)
      }
      "overlap_statusbar" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_OVERLAP"
        requireActivity().startService(intent)
      }
      "change_colors",
      "selected_color_charging",
      "selected_color_base",
      "selected_color_low",
      "selected_color_mid",
      "selected_color_high",
      "selected_color_background",
      "selected_color_percent_text",
      "change_text_color_on_event" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_COLOR"
        requireActivity().startService(intent)
      }
      "change_position" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_POSI"
        requireActivity().startService(intent)
      }
      "show_notification" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_NOTIF"
        requireActivity().startService(intent)
      }
      "show_lock_screen_notification" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_NOTIF"
        requireActivity().startService(intent)
        // The storage permission is asked only when the option is turned on, only from M up to the
        // release before Tiramisu, and only while the permission is not granted.
        if (!sp.getBoolean("show_lock_screen_notification", false)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
          Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        ) {
          return
        }
        // Tiramisu and later have already returned, so storagePermission is always
        // READ_EXTERNAL_STORAGE here.
        val permission = requireActivity().checkSelfPermission(storagePermission)
        if (permission == PackageManager.PERMISSION_GRANTED) return
        // As with notifications, a rationale dialog comes first when due; SettingsCallbacks with
        // kind 3 launches the request on an OK result.
        if (shouldShowRequestPermissionRationale(storagePermission)) {
          parentFragmentManager.setFragmentResultListener(
            "READ_EXTERNAL_STORAGE", viewLifecycleOwner, SettingsCallbacks(this, 3)
          )
          StorageRationaleDialog().show(parentFragmentManager, "dialog")
        } else {
          permissionLauncher.launch(arrayOf(storagePermission))
        }
      }
      "transparent_icon" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_NOTIF"
        requireActivity().startService(intent)
      }
      "fixed_orientation" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_FIXED"
        requireActivity().startService(intent)
        // Runs after the service is told, so the enabled offset picker follows the new
        // fixed_orientation value.
        updateOffsetPreferences()
      }
      "selected_theme" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_THEME"
        requireActivity().startService(intent)
      }
      "vertical_offset_rotated",
      "vertical_offset" -> {
        // Both offset keys share one action, so the intent alone does not say which of them
        // changed.
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_V_OFFSET"
        requireActivity().startService(intent)
      }
      "meter_scale" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_SCALE"
        requireActivity().startService(intent)
      }
      "make_overlay_not_touchable" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_NOT_TOUCHABLE"
        requireActivity().startService(intent)
      }
      "show_at" -> {
        // show_at sends no action and restarts the service instead. It stops the service now and
        // starts it again 400 ms later on the calling thread's looper. If that thread has no
        // looper, the service stays stopped.
        requireActivity().stopService(intent)
        Looper.myLooper()?.let {
          val handler = Handler(it)
          // Restart the service once it has been stopped
          handler.postDelayed({ requireActivity().startService(intent) }, 400)
        }
      }
      "level_low",
      "level_high" -> {
        intent.action = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_LEVEL"
        requireActivity().startService(intent)
      }
    }
  }

  /**
   * Non-cancelable notice with only an OK button. As a nested class rather than an inner one, the
   * fragment manager can rebuild it after recreation.
   */
  class OverlayPermissionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
      val builder = AlertDialog.Builder(activity)
      builder.setTitle(getString(R.string.tip_overlay_permission))
        .setMessage(getString(R.string.tip_overlay_permission_message))
        .setCancelable(false).setPositiveButton(
          android.R.string.ok, NotificationDialogClickListener(
            this, 1
          )
        )
      return builder.create()
    }
  }

  /**
   * Rationale shown before the notification permission request; its OK button goes to
   * NotificationDialogClickListener.
   */
  class PostNotificationDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
      val builder = AlertDialog.Builder(activity)
      builder.setTitle(getString(R.string.tip_notification_title))
        .setMessage(getString(R.string.tip_notification_message))
        .setCancelable(false).setPositiveButton(
          android.R.string.ok, NotificationDialogClickListener(
            this, 2
          )
        )
      return builder.create()
    }
  }

  /**
   * Rationale shown before the storage permission request for the lock screen notification option.
   */
  class StorageRationaleDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
      val builder = AlertDialog.Builder(activity)
      builder.setTitle(getString(R.string.tip_lock_screen_notification_title))
        .setMessage(getString(R.string.tip_lock_screen_notification_message))
        .setCancelable(false).setPositiveButton(
          android.R.string.ok, NotificationDialogClickListener(
            this, 0
          )
        )
      return builder.create()
    }
  }

  /**
   * Launchers are set up in property initializers because registerForActivityResult must be called
   * before the fragment is created. This one's callback is empty, so grant results are not acted
   * on.
   */
  val permissionLauncher = registerForActivityResult(
    ActivityResultContracts.RequestMultiplePermissions()
  ) { }

  /**
   * Whatever the result, SettingsCallbacks calls startOverlayService, which checks the overlay
   * permission again.
   */
  val overlayPermissionLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult(), SettingsCallbacks(this, 1)
  )

  val storagePermission =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      Manifest.permission.READ_MEDIA_IMAGES
    } else {
      Manifest.permission.READ_EXTERNAL_STORAGE
    }
}

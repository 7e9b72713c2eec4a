package app.preference.listeners

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import colorpicker.ColorDialog

import compat.ColorCompat

import prefs.PrefsNames

import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.ui.view.ColorPreference

/**
 * Opens a color dialog for the clicked picker, seeded with that picker's saved color or, when
 * nothing is saved yet, its theme-resolved default.
 */
class ColorPickerClickListener(private val preference: ColorPreference) : View.OnClickListener {

    private val preferences = preference.context.getSharedPreferences(PrefsNames.getDefaultName(preference.context), 0)
    private val resources = preference.context.resources
    private val theme = preference.context.theme
    var selectedColor = 0

    override fun onClick(v: View) {
        // Each picker id reads its own key; any other view id returns without showing a dialog.
        selectedColor = when (v.id) {
            R.id.colorPickerHigh -> preferences.getInt("selected_color_high", ColorCompat.getColor(resources, R.color.battery_highest, theme))
            R.id.colorPickerMid -> preferences.getInt("selected_color_mid", ColorCompat.getColor(resources, R.color.battery_middle, theme))
            R.id.colorPickerLow -> preferences.getInt("selected_color_low", ColorCompat.getColor(resources, R.color.battery_lowest, theme))
            R.id.colorPickerCharging -> preferences.getInt("selected_color_charging", ColorCompat.getColor(resources, R.color.battery_charging, theme))
            R.id.colorPickerText -> preferences.getInt("selected_color_percent_text", ColorCompat.getColor(resources, R.color.percent_text, theme))
            R.id.colorPickerBackground -> preferences.getInt("selected_color_background", ColorCompat.getColor(resources, R.color.background_on_action_bar, theme))
            R.id.colorPickerBase -> preferences.getInt("selected_color_base", ColorCompat.getColor(resources, R.color.base, theme))
            else -> return
        }

        // String resources for the dialog title and its buttons
        val dialog = ColorDialog.newBuilder().apply {
            color = selectedColor
            dialogId = v.id
            dialogType = 0
            showAlphaSlider = true
            titleRes = 2131689585
            customButtonRes = 2131689582
            presetsButtonRes = 2131689583
            selectButtonRes = 2131689584
            palette = ColorPreference.COLORS
        }.create()

        dialog.colorListener = preference.sliderListener
        // Tag is per preference key. The context must be an AppCompatActivity, else the cast
        // throws ClassCastException.
        dialog.show((preference.context as AppCompatActivity).supportFragmentManager, "color_${preference.key}")
    }
}

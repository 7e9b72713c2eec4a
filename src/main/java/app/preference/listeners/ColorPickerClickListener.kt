/*
 * Opens a color picker dialog for one of seven color swatches belonging to a ColorPreference. On
 * each click, the swatch's view id selects a shared-preferences key and a theme-resolved default
 * color. The stored color, or that default, seeds the dialog. The dialog is given the swatch id as
 * its dialog id and the preference's sliderListener as its listener. It is then shown through the
 * hosting activity's fragment manager.
 */
package app.preference.listeners

import android.content.Context
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import androidx.core.content.res.ResourcesCompat

import com.jaredrummler.android.colorpicker.ColorPickerDialog

import prefs.PrefsNames

import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.ui.view.ColorPreference

class ColorPickerClickListener(private val preference: ColorPreference) : View.OnClickListener {

    /**
     * Opened once at construction, in private mode, from the file named by
     * PrefsNames.getDefaultName; values are still read on every click, so colors saved between
     * clicks are picked up.
     */
    private val preferences = preference.context.getSharedPreferences(PrefsNames.getDefaultName(preference.context), Context.MODE_PRIVATE)
    private val resources = preference.context.resources
    private val theme = preference.context.theme
    /**
     * Holds the color that seeded the most recent dialog; stays 0 until a known swatch is clicked
     * and is left unchanged when an unknown id returns early.
     */
    var selectedColor = 0

    override fun onClick(v: View) {
        // Each swatch id reads its own key; any other view id returns without showing a dialog.
        selectedColor = when (v.id) {
            // Example: if "selected_color_high" was never written, battery_highest resolved
            // against the current theme seeds the dialog.
            R.id.panel_bar_color_high_swatch -> preferences.getInt("selected_color_high", ResourcesCompat.getColor(resources, R.color.battery_highest, theme))
            R.id.panel_bar_color_mid_swatch -> preferences.getInt("selected_color_mid", ResourcesCompat.getColor(resources, R.color.battery_middle, theme))
            R.id.panel_bar_color_low_swatch -> preferences.getInt("selected_color_low", ResourcesCompat.getColor(resources, R.color.battery_lowest, theme))
            R.id.panel_bar_color_charging_swatch -> preferences.getInt("selected_color_charging", ResourcesCompat.getColor(resources, R.color.battery_charging, theme))
            R.id.panel_bar_color_percent_text_swatch -> preferences.getInt("selected_color_percent_text", ResourcesCompat.getColor(resources, R.color.percent_text, theme))
            R.id.panel_bar_color_background_swatch -> preferences.getInt("selected_color_background", ResourcesCompat.getColor(resources, R.color.color_pref_default_background, theme))
            R.id.panel_bar_color_base_swatch -> preferences.getInt("selected_color_base", ResourcesCompat.getColor(resources, R.color.base, theme))
            else -> return
        }

        // String resources for the dialog title and its buttons
        val dialog = ColorPickerDialog.newBuilder().apply {
            // Setting the dialog type to TYPE_CUSTOM opens on the custom picker view rather than
            // the presets grid; presets from ColorPreference.COLORS stay reachable through the
            // presets button.
            setColor(selectedColor)
            // Reusing the swatch id as the dialog id lets it come back with the selected color in
            // the listener callbacks, identifying which swatch was edited.
            setDialogId(v.id)
            setDialogType(ColorPickerDialog.TYPE_CUSTOM)
            // Enables alpha editing, so the chosen color may carry transparency.
            setShowAlphaSlider(true)
            setDialogTitle(R.string.cpv_default_title)
            setCustomButtonText(R.string.cpv_custom)
            setPresetsButtonText(R.string.cpv_presets)
            setSelectedButtonText(R.string.cpv_select)
            setPresets(ColorPreference.COLORS)
        }.create()

        // The listener is attached after create() and before show(), so callbacks from this dialog
        // reach the preference's sliderListener.
        dialog.setColorPickerDialogListener(preference.sliderListener)
        // Requires the preference's context to be an AppCompatActivity, otherwise the cast throws;
        // the tag is "color_" followed by the preference key, shared by every swatch of that
        // preference.
        dialog.show((preference.context as AppCompatActivity).supportFragmentManager, "color_${preference.key}")
    }
}

package app.preference.listeners

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.ui.view.ColorPreference

/**
 * The colour dialog's id is the swatch's view id: the chosen colour is saved under that swatch's
 * key and the row is bound again, which tints the swatch.
 */
class ColorChangeListener(private val preference: ColorPreference) : ColorPickerDialogListener {
    override fun onColorSelected(dialogId: Int, color: Int) {
        val key = when (dialogId) {
            R.id.panel_bar_color_high_swatch -> "selected_color_high"
            R.id.panel_bar_color_mid_swatch -> "selected_color_mid"
            R.id.panel_bar_color_low_swatch -> "selected_color_low"
            R.id.panel_bar_color_charging_swatch -> "selected_color_charging"
            R.id.panel_bar_color_percent_text_swatch -> "selected_color_percent_text"
            R.id.panel_bar_color_background_swatch -> "selected_color_background"
            R.id.panel_bar_color_base_swatch -> "selected_color_base"
            else -> return
        }
        preference.sharedPreferences?.edit()?.putInt(key, color)?.apply()
        preference.refresh()
    }

    // Dismissing without a choice keeps the saved colour.
    override fun onDialogDismissed(dialogId: Int) {
    }
}

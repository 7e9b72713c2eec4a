/*
 * Shows seven colour swatches in one preference row. Each is tinted with the colour stored under
 * its own key in the default preferences file, or with a theme-resolved resource colour when that
 * key is unset. All swatches share one ColorPickerClickListener, and the public sliderListener is
 * bound to this preference as well. Tinting runs during binding and reads isEnabled, so refresh
 * redraws every swatch with the saved colours and the current enabled state. COLORS holds a fixed
 * palette of 19 packed colour ints.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceViewHolder
import jp.gr.java_conf.soboku.batterymeter.R
import app.preference.listeners.ColorChangeListener
import app.preference.listeners.ColorPickerClickListener
import prefs.PrefsNames

class ColorPreference
    (context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    // Created once per preference and reused on every bind, so rebinding allocates no new
    // listeners.
    private val clickListener: ColorPickerClickListener = ColorPickerClickListener(this)
    val sliderListener: ColorChangeListener = ColorChangeListener(this)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The layout must contain all seven ids. A missing one makes findViewById return null, and
        // the cast throws.
        val highSwatch = holder.findViewById(R.id.panel_bar_color_high_swatch) as ImageView
        val midSwatch = holder.findViewById(R.id.panel_bar_color_mid_swatch) as ImageView
        val lowSwatch = holder.findViewById(R.id.panel_bar_color_low_swatch) as ImageView
        val chargingSwatch =
            holder.findViewById(R.id.panel_bar_color_charging_swatch) as ImageView
        val percentTextSwatch = holder.findViewById(
            R.id.panel_bar_color_percent_text_swatch
        ) as ImageView
        val backgroundSwatch =
            holder.findViewById(R.id.panel_bar_color_background_swatch) as ImageView
        val baseSwatch = holder.findViewById(R.id.panel_bar_color_base_swatch) as ImageView

        highSwatch.setOnClickListener(clickListener)
        midSwatch.setOnClickListener(clickListener)
        lowSwatch.setOnClickListener(clickListener)
        chargingSwatch.setOnClickListener(clickListener)
        percentTextSwatch.setOnClickListener(clickListener)
        backgroundSwatch.setOnClickListener(clickListener)
        baseSwatch.setOnClickListener(clickListener)

        // The file is opened under the same PrefsNames name that SharedPreferencesProvider uses.
        // Values written through that provider are therefore what these swatches read on the next
        // bind.
        val prefs = context.getSharedPreferences(
            PrefsNames.getDefaultName(context),
            Context.MODE_PRIVATE
        )
        // Each default is resolved against the current theme, so a key that was never saved
        // follows the theme's colour.
        tintSwatch(
            highSwatch,
            prefs.getInt(
                "selected_color_high",
                ResourcesCompat.getColor(context.resources, R.color.battery_highest, context.theme)
            )
        )
        tintSwatch(
            midSwatch,
            prefs.getInt(
                "selected_color_mid",
                ResourcesCompat.getColor(context.resources, R.color.battery_middle, context.theme)
            )
        )
        tintSwatch(
            lowSwatch,
            prefs.getInt(
                "selected_color_low",
                ResourcesCompat.getColor(context.resources, R.color.battery_lowest, context.theme)
            )
        )
        tintSwatch(
            chargingSwatch,
            prefs.getInt(
                "selected_color_charging",
                ResourcesCompat.getColor(context.resources, R.color.battery_charging, context.theme)
            )
        )
        tintSwatch(
            percentTextSwatch,
            prefs.getInt(
                "selected_color_percent_text",
                ResourcesCompat.getColor(context.resources, R.color.percent_text, context.theme)
            )
        )
        tintSwatch(
            backgroundSwatch,
            prefs.getInt(
                "selected_color_background",
                ResourcesCompat.getColor(context.resources, R.color.color_pref_default_background, context.theme)
            )
        )
        tintSwatch(
            baseSwatch,
            prefs.getInt(
                "selected_color_base",
                ResourcesCompat.getColor(context.resources, R.color.base, context.theme)
            )
        )
    }

    // Tints the swatch and dims it while the preference is disabled
    fun tintSwatch(view: ImageView, color: Int) {
        // SRC_IN keeps the shape and alpha of the swatch drawable but replaces its colour with the
        // given one.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        view.alpha = if (isEnabled) 1.0f else 0.25f
    }

    // Binds the row again, so the swatches show the saved colours
    fun refresh() = notifyChanged()

    companion object {
        // These literals exceed Int.MAX_VALUE, so Kotlin types them as Long. toInt keeps the low
        // 32 bits, which gives negative Ints with the same ARGB bits.
        val COLORS: IntArray = intArrayOf(
            0xfff44336.toInt(),
            0xffe91e63.toInt(),
            0xff9c27b0.toInt(),
            0xff673ab7.toInt(),
            0xff3f51b5.toInt(),
            0xff2196f3.toInt(),
            0xff03a9f4.toInt(),
            0xff00bcd4.toInt(),
            0xff009688.toInt(),
            0xff4caf50.toInt(),
            0xff8bc34a.toInt(),
            0xffcddc39.toInt(),
            0xffffeb3b.toInt(),
            0xffffc107.toInt(),
            0xffff9800.toInt(),
            0xff9e9e9e.toInt(),
            0xff607d8b.toInt(),
            0xff101010.toInt(),
            0xFFFFFFFF.toInt()
        )
    }
}

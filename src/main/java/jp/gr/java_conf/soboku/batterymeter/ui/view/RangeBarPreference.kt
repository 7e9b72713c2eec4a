/*
 * Binds a two-pin range bar to the low and high battery levels stored as level_low and level_high.
 * It colours the bar below, between and above the pins, and hands later pin changes to a
 * RangeBarChangeListener built with this preference.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.preference.Preference
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.PercentOrScaleFormatter
import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.RangeBar
import app.preference.listeners.RangeBarChangeListener
import androidx.preference.PreferenceViewHolder

class RangeBarPreference constructor(
    context: Context, attrs: AttributeSet?
) : Preference(context, attrs) {
    /**
     * Parsed once per instance rather than on each bind.
     */
    private val lowColor: Int = Color.parseColor("#FFe57373")
    private val midColor: Int = Color.parseColor("#FFffd54f")
    private val highColor: Int = Color.parseColor("#FFaed581")

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val rangeBar = holder.findViewById(R.id.range_bar) as RangeBar

        rangeBar.setDrawTicks(false)
        rangeBar.setPinTextFormatter(PercentOrScaleFormatter(0))

        val prefs = sharedPreferences
        // A missing key and a null preference store both fall back to 30 and 50.
        val minVal = prefs?.getInt("level_low", 30) ?: 30
        val maxVal = prefs?.getInt("level_high", 50) ?: 50

        // Only the low pin's lower bound and the high pin's upper bound are clamped: stored values
        // of -5 and 120 become 0 and 100.
        rangeBar.setPinValues(
            if (minVal >= 0) minVal else 0,
            if (maxVal <= 100) maxVal else 100
        )

        rangeBar.setLeftBarColor(lowColor)
        rangeBar.setConnectingLineColor(midColor)
        rangeBar.setRightBarColor(highColor)
        rangeBar.setOnRangeBarChangeListener(RangeBarChangeListener(this))
    }
}

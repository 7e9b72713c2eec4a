/*
 * Binds a range bar used as a single scale slider: the left pin is fixed at 0.5, and the right pin
 * shows meter_scale, which defaults to 1. The stored value is checked against the bar's bounds,
 * turned into pin indices and pushed into the bar. Only then does a new ScaleBarChangeListener,
 * formatting to two decimals, take over. rangeBar is public but only assigned during binding, so
 * outside code must wait until the first bind.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.PercentOrScaleFormatter
import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.RangeBar
import app.preference.listeners.ScaleBarChangeListener
import androidx.preference.PreferenceViewHolder
import java.text.DecimalFormat
import kotlin.math.roundToInt

class ScaleBarPreference constructor(
    context: Context, attrs: AttributeSet?
) : Preference(context, attrs) {
    var showBackground: Boolean = false
    lateinit var rangeBar: RangeBar

    private val primaryColor: Int = Color.parseColor("#FF009688")
    private val connectingColor: Int = Color.parseColor("#FF009688")
    private val shadowColor: Int = Color.parseColor("#44000000")

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        rangeBar = holder.findViewById(R.id.scale_bar) as RangeBar
        rangeBar.setDrawTicks(false)
        rangeBar.setPinTextFormatter(PercentOrScaleFormatter(1))

        val prefs = sharedPreferences
        val scale = prefs?.getFloat("meter_scale", 1f) ?: 1f

        // Throws IllegalArgumentException when 0.5 or the stored scale lies outside the bar's
        // minValue to maxValue range, which stops binding.
        require(!(0.5f < rangeBar.minValue || 0.5f > rangeBar.maxValue || scale < rangeBar.minValue || scale > rangeBar.maxValue)) {
            ("Pin value left 0.5, or right " + scale + " is out of bounds. " +
                    "Check that it is greater than the minimum (" + rangeBar.minValue +
                    ") and less than the maximum value (" + rangeBar.maxValue + ")")
        }

        if (rangeBar.isDirty) {
            rangeBar.isDirty = false
        }

        // An index counts unit steps from minValue, rounded. With minValue 0.5 and unit 0.05, a
        // scale of 1.0 gives (1.0 - 0.5) / 0.05 = 10, and the left pin gets 0.
        var leftPinIndex = ((0.5f - rangeBar.minValue) / rangeBar.unit).roundToInt()
        var rightPinIndex = ((scale - rangeBar.minValue) / rangeBar.unit).roundToInt()

        rangeBar.apply {
            this.leftIndex = leftPinIndex
            this.rightIndex = rightPinIndex
            refreshPins()

            // Runs only when a listener is already attached, and that listener gets this update
            // before it is replaced below. The indices are read back after refreshPins, so the
            // listener receives the bar's own values.
            listener?.let {
                leftPinIndex = this.leftIndex
                rightPinIndex = this.rightIndex

                pinToPixel(leftPinIndex)
                it.update(
                    leftPinIndex,
                    rightPinIndex,
                    pinToPixel(this.rightIndex),
                    false
                )
            }

            invalidate()
            requestLayout()
        }

        rangeBar.setLeftBarColor(primaryColor)
        rangeBar.setConnectingLineColor(connectingColor)
        rangeBar.setRightBarColor(shadowColor)
        rangeBar.setOnRangeBarChangeListener(ScaleBarChangeListener(DecimalFormat("0.00"), this))

        val shadowView = holder.findViewById(R.id.status_shadow) as ImageView

        if (showBackground) {
            shadowView.setBackgroundResource(R.drawable.panel_bar_shadow)
        }
    }
}

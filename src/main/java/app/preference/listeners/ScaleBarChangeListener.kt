package app.preference.listeners

import jp.gr.java_conf.soboku.batterymeter.ui.view.ScaleBarPreference
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.RangeBar
import java.text.DecimalFormat

/**
 * Saves the right pin moved by the user as meter_scale, rounded by the given format.
 */
class ScaleBarChangeListener(private val format: DecimalFormat, private val preference: ScaleBarPreference) : RangeBar.OnRangeBarChangeListener {
    override fun update(leftIndex: Int, rightIndex: Int, rightPinX: Float, fromUser: Boolean) {
        if (!fromUser) return
        val scale = format.parse(format.format(preference.rangeBar.minValue + rightIndex * preference.rangeBar.unit))!!.toFloat()
        preference.sharedPreferences?.edit()?.putFloat("meter_scale", scale)?.apply()
    }
}

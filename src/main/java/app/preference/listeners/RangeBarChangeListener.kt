package app.preference.listeners

import jp.gr.java_conf.soboku.batterymeter.ui.view.RangeBarPreference
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.RangeBar

/**
 * Saves the pins moved by the user as level_low and level_high. The level bar runs from 0 to 100
 * in steps of 1, so an index is the level itself.
 */
class RangeBarChangeListener(private val preference: RangeBarPreference) : RangeBar.OnRangeBarChangeListener {
    override fun update(leftIndex: Int, rightIndex: Int, rightPinX: Float, fromUser: Boolean) {
        if (!fromUser) return
        preference.sharedPreferences?.edit()?.putInt("level_low", leftIndex)?.putInt("level_high", rightIndex)?.apply()
    }
}

package app.preference.listeners

import android.view.View

import jp.gr.java_conf.soboku.batterymeter.ui.view.NumberPickerPreference

/**
 * Kind 0 steps the offset up by one, kind 1 down by one, and saves it. A blank field counts as 0.
 */
class OffsetStepClickListener(private val preference: NumberPickerPreference, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val offset = (preference.offsetEditText.text.toString().trim().toIntOrNull() ?: 0) + if (kind == 0) 1 else -1
        preference.offsetEditText.setText(offset.toString())
        preference.sharedPreferences?.edit()?.putInt(preference.key, offset)?.apply()
    }
}

/*
 * Commits the number picker's offset field when the keyboard's Done action fires. Blank input
 * becomes "0", the integer is stored under the preference key, and the soft keyboard is hidden.
 */
package app.preference.listeners

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import jp.gr.java_conf.soboku.batterymeter.ui.view.NumberPickerPreference

class OffsetEditorActionListener(private val preference: NumberPickerPreference) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is handled; every other action id falls through to return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Blank or whitespace-only text is replaced with "0", so the parse below never sees an
            // empty string.
            if (preference.offsetEditText.text.toString().trim().isEmpty())
                preference.offsetEditText.setText("0")

            // toInt parses the field text as-is, so it must be a plain integer string; when
            // sharedPreferences is null nothing is written, but the keyboard is still hidden.
            preference.sharedPreferences?.edit()?.putInt(preference.key, preference.offsetEditText.text.toString().toInt())?.apply()
            (preference.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(preference.offsetEditText.windowToken, 0)
            // Returning true consumes the Done action.
            return true
        }
        // False lets the system apply its default handling for other actions.
        return false
    }
}

package app.preference.listeners

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import jp.gr.java_conf.soboku.batterymeter.ui.view.NumberPickerPreference

/**
 * A tap focuses the offset with the whole number selected, so that typing replaces it, and opens
 * the keyboard; Done (OffsetEditorActionListener) saves it and closes the keyboard.
 */
class OffsetEditTouchListener(private val preference: NumberPickerPreference) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            preference.offsetEditText.requestFocus()
            preference.offsetEditText.selectAll()
            (preference.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(preference.offsetEditText, 0)
        }
        return true
    }
}

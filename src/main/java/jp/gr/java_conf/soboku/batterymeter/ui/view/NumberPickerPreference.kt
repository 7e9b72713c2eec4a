/*
 * Binds an offset editor row: a text field showing the int stored under this preference's key,
 * plus and minus step buttons, and an optional shadow background. The buttons and the text field
 * pass this preference to their listeners, which can reach the field through the public
 * offsetEditText.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.preference.Preference
import jp.gr.java_conf.soboku.batterymeter.R
import app.preference.listeners.OffsetEditTouchListener
import app.preference.listeners.OffsetEditorActionListener
import app.preference.listeners.OffsetStepClickListener
import androidx.preference.PreferenceViewHolder
import touch.RepeatTouchListener

class NumberPickerPreference constructor(context: Context, attrs: AttributeSet?) : Preference(
    context, attrs
) {
    var showBackground: Boolean = false

    /**
     * Reassigned on every bind, so it always refers to the currently bound row. Reading it before
     * the first bind throws.
     */
    lateinit var offsetEditText: EditText
    private lateinit var buttonPlus: ImageButton
    private lateinit var buttonMinus: ImageButton

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        offsetEditText = holder.findViewById(R.id.offset_edit_text) as EditText
        buttonPlus = holder.findViewById(R.id.step_button_plus) as ImageButton
        buttonMinus = holder.findViewById(R.id.step_button_minus) as ImageButton

        val prefs = sharedPreferences
        // A key with no stored value shows as 0.
        val currentOffset = prefs?.getInt(key, 0)

        offsetEditText.setText(currentOffset.toString())
        // Both buttons use the same OffsetStepClickListener class, told apart by 0 for plus and 1
        // for minus. Each is wrapped in a RepeatTouchListener.
        buttonPlus.setOnTouchListener(RepeatTouchListener(OffsetStepClickListener(this, 0)))
        buttonMinus.setOnTouchListener(
            RepeatTouchListener(
                OffsetStepClickListener(this, 1)
            )
        )
        offsetEditText.setOnTouchListener(OffsetEditTouchListener(this))
        offsetEditText.setOnEditorActionListener(OffsetEditorActionListener(this))

        val shadowView = holder.findViewById(R.id.status_shadow) as ImageView

        if (showBackground) {
            shadowView.setBackgroundResource(R.drawable.panel_bar_shadow)
        }
    }
}

/*
 * Shows a two-state preference as a pair of radio buttons: the first is checked when the state is
 * true, the second when it is false. onClick lets TwoStatePreference flip the state, then updates
 * both buttons to match without waiting for a rebind. Both buttons share one
 * PurchaseToggleClickListener created with mode 1.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.preference.TwoStatePreference
import jp.gr.java_conf.soboku.batterymeter.R
import app.preference.listeners.PurchaseToggleClickListener
import androidx.preference.PreferenceViewHolder

class ToggleGroupPreference constructor(context: Context, attrs: AttributeSet?) :
    TwoStatePreference(context, attrs) {
    private val clickListener: PurchaseToggleClickListener =
        PurchaseToggleClickListener(this, 1)

    private var firstButton: RadioButton? = null
    private var secondButton: RadioButton? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val first = holder.findViewById(R.id.first_button) as RadioButton
        firstButton = first
        first.setOnClickListener(clickListener)
        val second = holder.findViewById(R.id.second_button) as RadioButton
        secondButton = second
        second.setOnClickListener(clickListener)

        // Setting both buttons every bind keeps them exclusive even if the layout does not group
        // them.
        firstButton!!.isChecked = isChecked
        secondButton!!.isChecked = !isChecked
    }

    override fun onClick() {
        super.onClick()

        firstButton!!.isChecked = isChecked
        secondButton!!.isChecked = !isChecked
    }
}

package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.preference.TwoStatePreference
import jp.gr.java_conf.soboku.batterymeter.R
import app.preference.listeners.PurchaseToggleClickListener
import preference.PreferenceHolder

class ToggleGroupPreference constructor(context: Context, attrs: AttributeSet?) :
    TwoStatePreference(context, attrs) {
    private val clickListener: PurchaseToggleClickListener =
        PurchaseToggleClickListener(this, 1)

    private var firstButton: RadioButton? = null
    private var secondButton: RadioButton? = null

    override fun n(holder: PreferenceHolder) {
        super.n(holder)

        val first = holder.findViewById(R.id.first_button) as RadioButton
        firstButton = first
        first.setOnClickListener(clickListener)
        val second = holder.findViewById(R.id.second_button) as RadioButton
        secondButton = second
        second.setOnClickListener(clickListener)

        firstButton!!.isChecked = Y
        secondButton!!.isChecked = !Y
    }

    override fun o() {
        super.o()

        firstButton!!.isChecked = Y
        secondButton!!.isChecked = !Y
    }
}

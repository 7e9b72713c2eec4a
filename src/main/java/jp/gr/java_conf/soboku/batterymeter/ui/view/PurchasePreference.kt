package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.preference.Preference
import jp.gr.java_conf.soboku.batterymeter.R
import app.preference.listeners.PurchaseToggleClickListener
import preference.PreferenceHolder

class PurchasePreference
constructor(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    private val clickListener: PurchaseToggleClickListener = PurchaseToggleClickListener(this, 0)

    private var purchaseButton: Button? = null

    var purchased: Boolean = false

    override fun h(): CharSequence {
        return if (purchased) {
            m.getString(R.string.pref_purchase_summary_thank_you)
        } else {
            m.getString(R.string.pref_purchase_summary)
        }
    }

    override fun n(holder: PreferenceHolder) {
        super.n(holder)

        val button = holder.findViewById(R.id.purchase_button) as Button
        purchaseButton = button
        button.setOnClickListener(clickListener)
        purchaseButton!!.isEnabled = !purchased
    }
}

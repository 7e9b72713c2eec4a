package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.preference.Preference
import jp.gr.java_conf.soboku.batterymeter.R
import app.preference.listeners.PurchaseToggleClickListener
import androidx.preference.PreferenceViewHolder

/**
 * Shows a purchase row whose summary and Buy button follow the purchased flag. Setting the flag
 * calls notifyChanged, which rebinds the row so both pick up the new value. The Buy and Restore
 * buttons share one PurchaseToggleClickListener created with mode 0.
 */
class PurchasePreference
constructor(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    private val clickListener: PurchaseToggleClickListener = PurchaseToggleClickListener(this, 0)

    private var purchaseButton: Button? = null

    var purchased: Boolean = false
        set(value) {
            field = value
            notifyChanged()
        }

    // Overrides any summary given in XML, so the text depends only on purchased.
    override fun getSummary(): CharSequence {
        return if (purchased) {
            context.getString(R.string.pref_purchase_summary_thank_you)
        } else {
            context.getString(R.string.pref_purchase_summary)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val button = holder.findViewById(R.id.buttonBuy) as Button
        purchaseButton = button
        button.setOnClickListener(clickListener)
        // Buy is disabled once purchased, while Restore stays clickable.
        purchaseButton!!.isEnabled = !purchased
        holder.findViewById(R.id.buttonRestore).setOnClickListener(clickListener)
    }
}

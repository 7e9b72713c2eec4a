/*
 * Binds one preview image per theme, with previews and ids as parallel arrays indexed by position.
 * The selected mark is read from the preference on every bind, so a tap only writes the new id and
 * then rebinds all items.
 */
package app.preference.listeners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import jp.gr.java_conf.soboku.batterymeter.R
import jp.gr.java_conf.soboku.batterymeter.ui.view.Theme2Preference
import jp.gr.java_conf.soboku.batterymeter.ui.view.ThemePreviewView

/**
 * One preview per theme; the one stored under selected_theme is shown selected, and a tap stores
 * the tapped theme's id. While previewEnabled is false the previews are disabled.
 */
class ThemeAdapter(
    private val preference: Theme2Preference,
    private val previews: IntArray,
    private val ids: IntArray
) : RecyclerView.Adapter<ThemeAdapter.Holder>() {

    var previewEnabled = true
        set(value) {
            // Rebinding only on a real change avoids redrawing every item when the same value is
            // set again.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    class Holder(val view: ThemePreviewView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.preference_theme_item, parent, false) as ThemePreviewView)

    override fun getItemCount(): Int = previews.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.setImageResource(previews[position])
        // When no value is stored, the theme with id 1 counts as selected.
        holder.view.isSelected = ids[position] == preference.sharedPreferences?.getInt(preference.key, 1)
        holder.view.isEnabled = previewEnabled
        holder.view.setOnClickListener {
            preference.sharedPreferences?.edit()?.putInt(preference.key, ids[position])?.apply()
            // Every item is rebound because both the old and the new selection change their look.
            notifyDataSetChanged()
        }
    }
}

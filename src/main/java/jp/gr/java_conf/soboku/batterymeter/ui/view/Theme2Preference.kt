/*
 * Shows a three-column grid of theme previews, built on the first bind from two parallel resource
 * arrays of preview drawables and ids. The preference keeps the built RecyclerView. On later binds
 * it puts that view in place of the freshly inflated one, so the same adapter survives rebinding.
 * Each bind passes isEnabled to the adapter's previewEnabled.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.gr.java_conf.soboku.batterymeter.R
import app.preference.listeners.ThemeAdapter
import androidx.preference.PreferenceViewHolder

class Theme2Preference constructor(context: Context, attrs: AttributeSet?) :
    Preference(context, attrs) {
    private var recyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val recyclerView = this.recyclerView
        val view = holder.itemView

        if (null == recyclerView) {
            val previews = context.resources.obtainTypedArray(R.array.theme_preview_list)
            val ids = context.resources.obtainTypedArray(R.array.theme_preview_list_ids)

            val previewArray = IntArray(previews.length())
            // Sized by the previews array, so ids is read at the same indices and needs at least
            // as many entries.
            val idArray = IntArray(previews.length())

            for (i in previewArray.indices) {
                previewArray[i] = previews.getResourceId(i, 0)
                idArray[i] = ids.getInt(i, 0)
            }

            // Both arrays are recycled only after every entry has been copied into the IntArrays.
            previews.recycle()
            ids.recycle()

            val newView: RecyclerView = view.findViewById(R.id.recycler_view)!!
            val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(context, 3)

            val adapter = ThemeAdapter(this, previewArray, idArray)
            newView.adapter = adapter

            newView.layoutManager = layoutManager
            this.recyclerView = newView
        } else {
            // Reattach the kept list in place of the freshly inflated one
            if (!recyclerView.isAttachedToWindow) {
                // The kept list goes in at the old child's index, so it takes the same place among
                // its siblings. A list that is already attached stays where it is.
                val oldView: RecyclerView = view.findViewById(R.id.recycler_view)!!
                val parent = oldView.parent as ViewGroup
                val index = parent.indexOfChild(oldView)
                parent.removeView(oldView)
                parent.addView(this.recyclerView, index)
            }
        }

        (this.recyclerView!!.adapter as ThemeAdapter?)?.previewEnabled = isEnabled
    }
}

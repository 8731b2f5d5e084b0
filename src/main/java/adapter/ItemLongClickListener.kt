/*
 * Passes a long click on an item view to the adapter's itemLongClickListener with the holder's
 * current position, and returns true to consume it. A position of -1 or no listener set returns
 * false.
 */
package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ItemLongClickListener(
    val viewHolder: RecyclerView.ViewHolder,
    val adapter: MultiTypeAdapter<*>
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val position = viewHolder.bindingAdapterPosition
        if (position != -1) {
            val longClickListener = adapter.itemLongClickListener
            if (longClickListener != null) {
                longClickListener.onItemLongClick(adapter, view, position)
                return true
            }
        }
        return false
    }
}

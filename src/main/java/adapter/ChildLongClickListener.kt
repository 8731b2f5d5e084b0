/*
 * Handles a long click on a child view by finding the adapter's listener for that view's id and
 * returning its result. A position of -1 or a missing listener returns false, so the click is not
 * consumed.
 */
package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ChildLongClickListener(
    val viewHolder: RecyclerView.ViewHolder,
    val adapter: MultiTypeAdapter<*>
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val position = viewHolder.bindingAdapterPosition
        if (position != -1) {
            val childLongClickListener = adapter.childLongClickListeners.get(view.id)
            if (childLongClickListener != null) {
                return childLongClickListener.onItemChildLongClick()
            }
        }
        return false
    }
}

package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog

/**
 * kind picks the role. With 0, target is a view holder and extra the adapter, and an item click is
 * forwarded. Otherwise target is a LayoutDialog, and extra runs after it is dismissed.
 */
internal class ViewClickListener(
    val target: Any?,
    val kind: Int,
    val extra: Any?
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val viewHolder = target as RecyclerView.ViewHolder
                val adapter = extra as MultiTypeAdapter<Any?>
                val position = viewHolder.bindingAdapterPosition
                // A position of -1 drops the click.
                if (position != -1) {
                    adapter.itemClickListener?.onItemClick(adapter, view, position)
                }
            }

            else -> {
                val context = target as LayoutDialog
                val dismiss = extra as () -> Unit
                context.dismiss()
                dismiss()
            }
        }
    }
}

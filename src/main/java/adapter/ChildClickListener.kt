package adapter

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog
import com.veltanix.file.manager.explorer.ui.home.HomeFragment
import com.veltanix.file.manager.explorer.ui.home.ShowGuideCoroutine

/**
 * kind picks the role. With 0, a child click is dispatched by view id. With 1, the LayoutDialog is
 * dismissed, then ShowGuideCoroutine is launched in the fragment's lifecycle scope. Any other
 * kind dismisses it, then runs extra.
 */
class ChildClickListener(
    val target: Any?,
    val kind: Int,
    val extra: Any?
):View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                 val viewHolder = target as RecyclerView.ViewHolder
                val adapter = extra as MultiTypeAdapter<Any?>
                val position = viewHolder.bindingAdapterPosition
                if (position != -1) {
                    // Listeners are looked up by the clicked view's id, so one instance serves
                    // every registered child.
                    val childClickListener = adapter.childClickListeners.get(view.id)
                    if (childClickListener != null) {
                        childClickListener.onItemChildClick(adapter, view, position)
                    }
                }
            }

            1 -> {
                val context = target as LayoutDialog
                val homeFragment = extra as HomeFragment
                context.dismiss()
                homeFragment.lifecycleScope.launch { ShowGuideCoroutine(homeFragment).run() }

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

/*
 * Gives every item the same horizontal offsets, left and right from the constructor, while top and
 * bottom are always zero.
 */
package fastscroll

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
    private val left: Int,
    private val right: Int,
) : RecyclerView.ItemDecoration() {
    private val top: Int = 0
    private val bottom: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}

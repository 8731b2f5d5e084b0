/*
 * Draws a thin line under each visible item except the last adapter item. The line runs from
 * startInset to the child's width minus endInset, which is always 0. Its color comes from
 * app_color_divider through AppUtils.appContext(), with opaque white if the lookup throws.
 */
package fastscroll

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.R
import common.AppUtils
import androidx.core.view.children

class ListDividerDecoration(
    private val startInset: Int,
) : RecyclerView.ItemDecoration() {
    private val endInset: Int = 0
    private val paint: Paint

    init {
        // The two-argument getColor needs API 23; older devices use the single-argument form.
        val color = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppUtils.appContext().resources.getColor(R.color.app_color_divider, null)
            } else {
                AppUtils.appContext().resources.getColor(R.color.app_color_divider)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            //default
            0xffffffff.toInt()
        }

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = color
        // 0.5 dp truncated to whole pixels: density 3.0 gives 1, while density 1.5 gives 0, which
        // Paint draws as a one-pixel hairline.
        paint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                      0.5f,
                                                      AppUtils.appContext().resources.displayMetrics).toInt()
                                                                                            .toFloat()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val count = adapter.itemCount

        parent.children.forEach { child ->
            val holder = parent.getChildViewHolder(child)
            // A holder without a position (-1) fails the range check below and gets no line.
            val position = holder?.absoluteAdapterPosition ?: -1

            // The last position is excluded so no line follows the end of the list.
            if (position in 0 until count - 1) {
                val y = child.bottom.toFloat()

                // Drawn at the child's bottom edge in onDraw, so it sits beneath the item views.
                c.drawLine(startInset.toFloat(), y, child.width - endInset.toFloat(), y, paint)
            }
        }
    }
}

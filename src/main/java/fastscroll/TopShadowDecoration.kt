/*
 * Draws a translucent strip across the top of the list, above the items, only while the list can
 * still scroll upward.
 */
package fastscroll

import android.graphics.Canvas
import android.graphics.Paint
import android.content.res.Resources
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView

class TopShadowDecoration : RecyclerView.ItemDecoration() {
    /**
     * 1 dp truncated to whole pixels using the system display metrics.
     */
    private val shadowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics).toInt().toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // translucent (alpha 0x33) line color
        color = 0x334C6C7B
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.canScrollVertically(-1)) {
            c.drawRect(0f, 0f, parent.width.toFloat(), shadowHeight, paint)
        }
    }
}

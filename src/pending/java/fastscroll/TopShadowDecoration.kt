package fastscroll

import android.graphics.Canvas
import android.graphics.Paint
import androidx.activity.p_2
import androidx.recyclerview.widget.RecyclerView

class TopShadowDecoration : RecyclerView.l_2() {
    /**
     * Truncated to whole pixels before use as the shadow height.
     */
    private val shadowHeight = p_2.h(1, 1).toInt().toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // translucent (alpha 0x33) line color
        color = 0x334C6C7B
    }

    override fun f(c: Canvas, parent: RecyclerView, state: RecyclerView.x_2) {
        // Drawn only when content is scrolled away from the top, marking that rows are hidden
        // above.
        if (parent.canScrollVertically(-1)) {
            c.drawRect(0f, 0f, parent.width.toFloat(), shadowHeight, paint)
        }
    }
}

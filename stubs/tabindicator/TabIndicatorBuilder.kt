package tabindicator

// Stand-in for KDTabLayout's KDRecIndicator (JitPack only): a rounded bar at the bottom of the
// tab row, centred under the selected tab, sliding to the next tab as the pager scrolls and
// fading from startColor to endColor along its length.

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.animation.LinearInterpolator
import app.tabs.TabIndicator
import github.xuqk.kdtablayout.KDTabLayout

class TabIndicatorBuilder(tabLayout: KDTabLayout) : TabIndicator(tabLayout) {
    val context = tabLayout.context

    /** Bar width in px; 0 or less spans the whole tab. */
    var lineWidth = 0f

    /** Bar height in px. */
    var lineHeight = 0f
    var startColor = 0
    var endColor = 0

    /** Corner radius in px. */
    var radius = 0

    /** Eases the slide between two tabs. */
    var interpolator: TimeInterpolator = LinearInterpolator()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var position = 0f

    override val height: Int get() = lineHeight.toInt()

    override val count: Int get() = tabLayout.tabCount

    override fun onScroll(position: Float, rootPosition: Int, offset: Int) {
        this.position = position
    }

    override fun reset() {
        position = 0f
    }

    /** Centre x of tab [index] in the tab row. */
    private fun centerOf(index: Int): Float? {
        val tab = tabLayout.getTabAt(index) ?: return null
        return (tab.left + tab.right) / 2f
    }

    private fun widthOf(index: Int): Float = tabLayout.getTabAt(index)?.width?.toFloat() ?: 0f

    override fun draw(canvas: Canvas) {
        val from = position.toInt()
        val fraction = interpolator.getInterpolation(position - from)
        val fromCenter = centerOf(from) ?: return
        val toCenter = centerOf(from + 1) ?: fromCenter
        val center = fromCenter + (toCenter - fromCenter) * fraction
        val width = if (lineWidth > 0f) lineWidth
        else widthOf(from) + (widthOf(from + 1).takeIf { it > 0f } ?: widthOf(from)).minus(widthOf(from)) * fraction
        val bottom = tabLayout.height.toFloat()
        rect.set(center - width / 2f, bottom - lineHeight, center + width / 2f, bottom)
        paint.shader = LinearGradient(rect.left, 0f, rect.right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
    }
}

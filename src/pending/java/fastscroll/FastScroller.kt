package fastscroll

import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.l_2
import androidx.activity.p_2
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.veltanix.file.manager.explorer.R
import compat.ResourceUtils

class FastScroller(
    val recyclerView: RecyclerView,
    onDragStart: () -> Unit = UnitSupplier,
    onDragEnd: () -> Unit = UnitSupplierAlt,
) : RecyclerView.l_2() {
    val swipeRefresh: SwipeRefreshLayout?
    private val thumbDrawable: Drawable?
    val thumbWidth: Int
    val thumbHeight: Int
    val thumbBounds: Rect
    val hideRunnable: l_2
    val scrollRunnable: FastScrollDebounceRunnable

    /**
     * Starts at 0, so the thumb stays invisible until a scroll sets it to 255.
     */
    var thumbAlpha: Int = 0
    val fadeAnimator: ValueAnimator
    var refreshWasEnabled = false

    init {
        // Find SwipeRefreshLayout parent
        var parent: ViewParent? = recyclerView.parent
        // Walks up until it finds a SwipeRefreshLayout or a parent that is not a View, such as the
        // view root.
        while (parent != null && parent is View && parent !is SwipeRefreshLayout) {
            parent = parent.parent
        }

        swipeRefresh = if (parent is SwipeRefreshLayout) {
            parent
        } else {
            null
        }

        // Add listener to show scroller when scrolling and hide when idle
        recyclerView.h(ScrollStateListener(this))

        recyclerView.w.add(
            FastScrollTouchListener(this, onDragStart, onDragEnd)
        )

        // A missing drawable is tolerated; f then draws nothing and thumbBounds stays empty.
        val thumbDrawableRes = try {
            ResourceUtils.ResourceDrawableLoader.load(recyclerView.resources, R.drawable.fast_scroller, recyclerView.context.theme)
        } catch (e: Resources.NotFoundException) {
            null
        }
        thumbDrawable = thumbDrawableRes

        thumbWidth = p_2.h(1, 27).toInt()
        thumbHeight = p_2.h(1, 50).toInt()
        thumbBounds = Rect()

        hideRunnable = l_2(6, this)

        scrollRunnable = FastScrollDebounceRunnable()

        // Fades from opaque to transparent over 300 ms; ThumbAlphaUpdateListener applies each
        // value.
        val anim = ValueAnimator.ofInt(255, 0)
        anim.duration = 300
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addUpdateListener(ThumbAlphaUpdateListener(this))

        fadeAnimator = anim
    }

    override fun f(c: Canvas, parent: RecyclerView, state: RecyclerView.x_2) {
        val d = thumbDrawable ?: return
        val range = recyclerView.computeVerticalScrollRange()
        val extent = recyclerView.computeVerticalScrollExtent()
        val offset = recyclerView.computeVerticalScrollOffset()
        // Content no taller than the view gets no thumb, and thumbBounds keeps its previous value.
        if (range <= recyclerView.height) {
            // Nothing to scroll, so hide the scroller
            return
        }

        // Places the thumb in proportion to scroll progress. With offset 2000, range - extent
        // 4000, height 1000 and thumb 50, top = 0.5 × 950 = 475.
        val top = (offset * 1f / (range - extent) * (parent.height - thumbHeight))
                    .toInt()
        val left = parent.width - thumbWidth
        val right = parent.width
        val bottom = top + thumbHeight
        thumbBounds.set(left, top, right, bottom)

        d.alpha = thumbAlpha
        d.bounds = thumbBounds
        d.draw(c)
    }
}

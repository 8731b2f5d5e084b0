/*
 * Draws a draggable fast-scroll thumb at the right edge of a RecyclerView and holds the state its
 * helper listeners share. The constructor finds an enclosing SwipeRefreshLayout and attaches a
 * ScrollStateListener and a FastScrollTouchListener, both bound to this instance. It also loads
 * the thumb drawable and builds a fade animator whose ThumbAlphaUpdateListener writes thumbAlpha.
 * When attached as a decoration, onDrawOver recomputes thumbBounds on each draw, and the touch
 * listener hit-tests against them. Both listeners post hideRunnable to start the fade and remove
 * it when scrolling or dragging resumes.
 */
package fastscroll

import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.recyclerview.IdleImagePauseRunnable
import androidx.core.content.res.ResourcesCompat

class FastScroller(
    val recyclerView: RecyclerView,
    onDragStart: () -> Unit = UnitSupplier,
    onDragEnd: () -> Unit = UnitSupplierAlt,
) : RecyclerView.ItemDecoration() {
    /**
     * Nearest SwipeRefreshLayout ancestor, or null; the touch listener disables it during drags.
     */
    val swipeRefresh: SwipeRefreshLayout?
    private val thumbDrawable: Drawable?
    val thumbWidth: Int
    /**
     * Used both for drawing and for the drag-to-scroll ratio.
     */
    val thumbHeight: Int
    /**
     * One Rect reused for every draw; it stays empty until the first draw.
     */
    val thumbBounds: Rect
    val hideRunnable: Runnable
    val scrollRunnable: IdleImagePauseRunnable

    /**
     * Thumb opacity from 0 to 255; it starts at 0, so the thumb stays hidden until scrolling
     * begins.
     */
    var thumbAlpha: Int = 0
    val fadeAnimator: ValueAnimator
    /**
     * Written at drag start and read at drag end.
     */
    var refreshWasEnabled = false

    init {
        // Find SwipeRefreshLayout parent
        var parent: ViewParent? = recyclerView.parent
        // Walks up while the parent is a View, stopping at a SwipeRefreshLayout, a non-View parent
        // or null.
        while (parent != null && parent is View && parent !is SwipeRefreshLayout) {
            parent = parent.parent
        }

        swipeRefresh = if (parent is SwipeRefreshLayout) {
            parent
        } else {
            null
        }

        // Add listener to show scroller when scrolling and hide when idle
        recyclerView.addOnScrollListener(ScrollStateListener(this))

        recyclerView.addOnItemTouchListener(
            FastScrollTouchListener(this, onDragStart, onDragEnd)
        )

        // A missing drawable is tolerated; onDrawOver then draws nothing and thumbBounds stays empty.
        val thumbDrawableRes = try {
            ResourcesCompat.getDrawable(recyclerView.resources, R.drawable.fast_scroller, recyclerView.context.theme)
        } catch (e: Resources.NotFoundException) {
            null
        }
        thumbDrawable = thumbDrawableRes

        // 27 dp and 50 dp, converted with the system display metrics and truncated to whole
        // pixels.
        thumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, Resources.getSystem().displayMetrics).toInt()
        thumbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
        thumbBounds = Rect()

        // Fades the thumb out.
        hideRunnable = Runnable { fadeAnimator.start() }

        scrollRunnable = IdleImagePauseRunnable()

        // Fades the alpha from 255 to 0 over 300 ms.
        val anim = ValueAnimator.ofInt(255, 0)
        anim.duration = 300
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addUpdateListener(ThumbAlphaUpdateListener(this))

        // Assigned last; hideRunnable reads this field only when it runs, which is after
        // construction.
        fadeAnimator = anim
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = thumbDrawable ?: return
        val range = recyclerView.computeVerticalScrollRange()
        val extent = recyclerView.computeVerticalScrollExtent()
        val offset = recyclerView.computeVerticalScrollOffset()
        // The content fits in the view, so no thumb is drawn and thumbBounds keep their last
        // value.
        if (range <= recyclerView.height) {
            // Nothing to scroll, so hide the scroller
            return
        }

        // The thumb's top moves in proportion to the scroll fraction. With offset 2000, range
        // 5000, extent 1000, height 1100 and thumbHeight 100 the top is 0.5 * 1000 = 500.
        val top = (offset * 1f / (range - extent) * (parent.height - thumbHeight))
                    .toInt()
        val left = parent.width - thumbWidth
        val right = parent.width
        val bottom = top + thumbHeight
        thumbBounds.set(left, top, right, bottom)

        // Alpha is applied on every draw, so each fade frame shows once the view is invalidated.
        d.alpha = thumbAlpha
        d.bounds = thumbBounds
        d.draw(c)
    }
}

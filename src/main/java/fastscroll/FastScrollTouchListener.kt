/*
 * Lets the user drag the FastScroller thumb to scroll the list. A down event inside the visible
 * thumb claims the gesture. It cancels any pending hide or fade, makes the thumb opaque, calls
 * onDragStart and turns off an enclosing SwipeRefreshLayout. Once the gesture is claimed,
 * RecyclerView sends the later events to onTouchEvent. That method turns finger movement into a
 * scroll distance in proportion to the scrollable range. Up or cancel schedules the fade, calls
 * onDragEnd and turns swipe refresh back on if this drag turned it off.
 */
package fastscroll

import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.base.utils.coil.ImagePauseInterceptor
import kotlin.math.abs

class FastScrollTouchListener(
    private val scroller: FastScroller,
    private val onDragStart: () -> Unit,
    private val onDragEnd: () -> Unit,
) : RecyclerView.OnItemTouchListener {
    /**
     * True from a down event on the thumb until up or cancel; it is also the interception result.
     */
    private var dragging: Boolean = false
    /**
     * Y of the previous handled event; each move scrolls by the difference from it.
     */
    private var lastTouchY = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // thumbBounds holds the position from the last draw, and a fully faded thumb
                // (alpha 0) cannot be grabbed.
                if (scroller.thumbBounds.contains(e.x.toInt(), e.y.toInt())
                    && scroller.thumbAlpha > 0) {

                    // Halts any running fling so it does not fight the drag.
                    scroller.recyclerView.stopScroll()

                    // Drops a pending hide and any running fade so the thumb stays visible while
                    // held.
                    scroller.recyclerView.handler?.removeCallbacks(scroller.hideRunnable)
                    if (scroller.fadeAnimator.isRunning) {
                        scroller.fadeAnimator.cancel()
                    }
                    scroller.thumbAlpha = 255

                    // Invalidate item decorations so the thumb is redrawn
                    val recyclerView = scroller.recyclerView
                    if (recyclerView.itemDecorationCount != 0) {
                        recyclerView.invalidateItemDecorations()
                    }

                    lastTouchY = e.y
                    dragging = true

                    onDragStart.invoke()

                    // Disable SwipeRefreshLayout during drag
                    scroller.swipeRefresh?.let { swipeRef ->
                        if (swipeRef.isEnabled) {
                            // Records the earlier state so the up event re-enables only what this
                            // drag disabled.
                            scroller.refreshWasEnabled = true
                            swipeRef.isEnabled = false
                        } else {
                            scroller.refreshWasEnabled = false
                        }
                    }
                } else {
                    // Touches outside the thumb, or on an invisible thumb, are left to
                    // RecyclerView.
                    dragging = false
                }
            }
            // Moves need no work here, because a claimed gesture's moves arrive in onTouchEvent.
            MotionEvent.ACTION_MOVE -> { }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
            }
        }
        scroller.recyclerView.requestDisallowInterceptTouchEvent(dragging)
        return dragging
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val recyclerView = scroller.recyclerView
                val range = recyclerView.computeVerticalScrollRange()
                val extent = recyclerView.computeVerticalScrollExtent()
                val offset = recyclerView.computeVerticalScrollOffset()

                val delta = e.y - lastTouchY
                // The thumb travels height - thumbHeight pixels while the content travels range -
                // extent. For example, with range 5000, extent 1000, height 1100 and thumbHeight
                // 100 the ratio is 4000/1000 = 4, so a 10 px finger move gives scrollBy 40.
                var scrollBy =
                    ((range - extent) / (recyclerView.height.toFloat() - scroller.thumbHeight) * delta).toInt()

                // Clamps the target to 0..range - extent; offset 30 with scrollBy -40 becomes -30.
                if (scrollBy + offset < 0) {
                    scrollBy = -offset
                }

                if (scrollBy + offset > range - extent) {
                    scrollBy = range - extent - offset
                }

                // Layout managers that are not linear or grid get no drag scrolling.
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val count = recyclerView.adapter?.itemCount ?: 0
                if (count == 0) {
                    return
                }

                // A move worth more than one viewport jumps by adapter position instead of
                // scrolling pixel by pixel.
                if (abs(scrollBy) > extent) {
                    // Each large move re-posts scrollRunnable, so it runs only after 120 ms with
                    // no further jump.
                    ImagePauseInterceptor.paused.value = true

                    recyclerView.handler?.removeCallbacks(scroller.scrollRunnable)
                    recyclerView.handler?.postDelayed(scroller.scrollRunnable, 120)

                    // Counts the visible items; for grids the first and last positions are rounded
                    // to rows. With span 3, first 7 and last 20 this gives (6 - 2) * 3 = 12.
                    val computedDelta = when (lm) {
                                            is GridLayoutManager -> (lm.findLastVisibleItemPosition() / lm.spanCount - lm.findFirstVisibleItemPosition() / lm.spanCount) * lm.spanCount
                                            else -> (lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition())
                                        }
                    // Scroll units per adapter position. With range - extent 4000, count 100 and
                    // 20 visible items this gives 50, so scrollBy 400 moves 8 positions. Integer
                    // division truncates.
                    val deltaPerRow = (range - extent) / (count - computedDelta)
                    val rowsToScroll = (scrollBy / deltaPerRow)

                    lm.scrollToPositionWithOffset(lm.findFirstVisibleItemPosition() + rowsToScroll, 0)
                    // Redraws the thumb at the new offset once the jump has been laid out.
                    recyclerView.post { scroller.recyclerView.invalidate() }
                } else {
                    recyclerView.scrollBy(0, scrollBy)
                }
                // Updated after scrolling so the next delta is measured from this event.
                lastTouchY = e.y
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // The thumb starts fading one second after release.
                scroller.recyclerView.handler?.postDelayed(scroller.hideRunnable,
                                                           1000)

                onDragEnd.invoke()

                scroller.swipeRefresh?.let { swipeRef ->
                    if (scroller.refreshWasEnabled) {
                        swipeRef.isEnabled = true
                    }
                }
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}

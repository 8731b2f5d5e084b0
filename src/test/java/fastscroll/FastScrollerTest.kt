/*
 * Tests FastScroller and FastScrollTouchListener against a RecyclerView laid out by hand at
 * 500x1000 px with 100 px rows. Drawing places the thumb at the share of the free track that the
 * scroll offset takes of the scrollable range, and dragging the thumb scrolls the list by the
 * inverse ratio. A list whose content fits gets an empty thumb.
 */
package fastscroll

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FastScrollerTest {

    /** 100 rows of 100 px in a list 1000 px high and 500 px wide. */
    private fun list(rows: Int): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = rows
        }
        activity.setContentView(FrameLayout(activity).apply { addView(rv, 500, 1000) })
        // Measuring and laying out directly gives the list its size and children without waiting
        // for a frame, so scroll offset, extent and range are ready before the first draw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 500, 1000)
        return rv
    }

    /**
     * onDrawOver gets a throwaway bitmap canvas; the test reads only the bounds it computes.
     */
    private fun draw(rv: RecyclerView, scroller: FastScroller) =
        scroller.onDrawOver(Canvas(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888)), rv, RecyclerView.State())

    @Test
    fun thumbSitsInProportionToScrollProgress_andDraggingItScrollsTheListInProportion() {
        val rv = list(100)
        val scroller = FastScroller(rv)
        val thumb = scroller.thumbHeight
        // With 100 rows the range is 10000 and the extent 1000, so offset 2000 is reachable within
        // the 9000 px of scroll.
        rv.scrollBy(0, 2000)
        draw(rv, scroller)
        // offset 2000 of (range 10000 - extent 1000) over the free track (1000 - thumb)
        val top = (2000f / 9000f * (1000 - thumb)).toInt()
        // The thumb is expected flush with the list's right edge, scroller.thumbWidth wide.
        assertEquals(listOf(500 - scroller.thumbWidth, top, 500, top + thumb), scroller.thumbBounds.run { listOf(left, this.top, right, bottom) })

        // A press on the visible thumb is claimed; moving it 9 px scrolls 9000 / (1000 - thumb) px per px.
        scroller.thumbAlpha = 255
        // rv.run only makes the list the receiver; both lambdas are empty callbacks the test does
        // not check.
        val touch = rv.run { FastScrollTouchListener(scroller, {}, {}) }
        val t = SystemClock.uptimeMillis()
        // The press lands 2 px inside the thumb's top-left corner, so it hits the thumb whatever
        // its size.
        val x = (scroller.thumbBounds.left + 2).toFloat()
        val y = (top + 2).toFloat()
        assertTrue(touch.onInterceptTouchEvent(rv, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)))
        touch.onTouchEvent(rv, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 9, 0))
        // Worked case: with a 100 px thumb, 9000 / 900 * 9 = 90, so the offset becomes 2090; toInt
        // truncates a fractional result.
        assertEquals(2000 + (9000f / (1000 - thumb) * 9).toInt(), rv.computeVerticalScrollOffset())
    }

    @Test
    fun listThatFitsGetsNoThumb() {
        // Five rows fill only 500 of the 1000 px, so the range does not exceed the extent.
        val rv = list(5)
        val scroller = FastScroller(rv)
        draw(rv, scroller)
        assertTrue(scroller.thumbBounds.isEmpty)
    }
}

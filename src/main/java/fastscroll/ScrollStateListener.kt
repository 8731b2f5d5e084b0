/*
 * Shows the fast-scroll thumb while the list moves and schedules its fade once the list settles.
 * The idle state posts hideRunnable for one second later. Any other state cancels that post and
 * any running fade, then sets full opacity.
 */
package fastscroll

import androidx.recyclerview.widget.RecyclerView

class ScrollStateListener(
    private val scroller: FastScroller,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        // 0: scroll state idle
        if (newState == 0) {
            val handler = scroller.recyclerView.handler
            if (handler != null) {
                handler.postDelayed(scroller.hideRunnable, 1000)
            }
        } else {
            val handler = scroller.recyclerView.handler
            if (handler != null) {
                handler.removeCallbacks(scroller.hideRunnable)
            }

            if (scroller.fadeAnimator.isRunning) {
                scroller.fadeAnimator.cancel()
            }

            scroller.thumbAlpha = 255
        }
    }
}

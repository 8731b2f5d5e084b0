/*
 * Copies each fade frame's Int value into thumbAlpha and asks for a redraw on the next animation
 * frame.
 */
package fastscroll

import android.animation.ValueAnimator

class ThumbAlphaUpdateListener(
    private val scroller: FastScroller,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        scroller.thumbAlpha = animation.animatedValue as Int
        scroller.recyclerView.postInvalidateOnAnimation()
    }
}

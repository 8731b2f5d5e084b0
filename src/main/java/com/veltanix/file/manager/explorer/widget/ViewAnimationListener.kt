/*
 * Copies each animated Int frame into the view's bitmapAlpha, then schedules a redraw on the next
 * animation frame.
 */
package com.veltanix.file.manager.explorer.widget

import android.animation.ValueAnimator

class ViewAnimationListener(val view: AddTabGuideView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.bitmapAlpha = animation.animatedValue as Int
        view.postInvalidateOnAnimation()
    }
}

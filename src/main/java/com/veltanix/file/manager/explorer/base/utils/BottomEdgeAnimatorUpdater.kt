/*
 * Publishes each animated bottom edge height as a running frame.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.animation.ValueAnimator

class BottomEdgeAnimatorUpdater(val owner: BottomEdgeController) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        owner.run {
            // A Float cast is valid because the animator comes from ofFloat.
            animateTo(
                this.lastNavHeight, this.lastImeHeight,
                this.navHeight, this.imeHeight,
                animation.animatedValue as Float,
                false, false, true
            )
        }
    }
}

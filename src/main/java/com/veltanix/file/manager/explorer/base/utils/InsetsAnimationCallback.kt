/*
 * Mirrors each system IME or navigation bar inset animation with a ValueAnimator that runs from
 * the committed total to the newly read total. It uses the system interpolator and duration, and
 * onProgress passes insets through unchanged.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.animation.ValueAnimator
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class InsetsAnimationCallback(
    val controller: BottomEdgeController
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        return insets
    }

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat {

        // Animations of any other inset type leave the controller untouched.
        if ((animation.typeMask and WindowInsetsCompat.Type.ime()) > 0
            || (animation.typeMask and WindowInsetsCompat.Type.navigationBars()) > 0) {

            controller.run edgeController@{
                // Cancelling sets the old listener's flag, so only the newest animator commits.
                controller.animator?.cancel()
                controller.refreshEdgeSizes()
                val sizeAnimator = ValueAnimator
                    .ofFloat(this.lastNavHeight + this.lastImeHeight,
                        this.navHeight + this.imeHeight)
                sizeAnimator.interpolator = animation.interpolator
                sizeAnimator.duration = animation.durationMillis
                sizeAnimator.addUpdateListener(BottomEdgeAnimatorUpdater(controller))
                sizeAnimator.addListener(BottomEdgeAnimationListener(controller))
                sizeAnimator.start()
                controller.animator = sizeAnimator
            }
        }
        return bounds
    }
}

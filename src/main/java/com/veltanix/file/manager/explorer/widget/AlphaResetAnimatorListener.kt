/*
 * When an animation ends normally, sets the host's bitmapAlpha back to 255 and asks the host to
 * redraw on its next animation frame.
 */
package com.veltanix.file.manager.explorer.widget

import android.animation.Animator

/**
 * @brief 动画之后的一些状态重置
 */
class AlphaResetAnimatorListener(private val host: AddTabGuideView) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        host.bitmapAlpha = 255
        host.postInvalidateOnAnimation()
    }

    /**
     * A cancel leaves bitmapAlpha where the animation left it.
     */
    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}

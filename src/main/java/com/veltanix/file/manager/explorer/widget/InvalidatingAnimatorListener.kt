package com.veltanix.file.manager.explorer.widget

import android.animation.Animator

/**
 * Redraws the guide when the shade animation starts and ends, so the first and the final shade
 * alpha are drawn. Written from its caller, AddTabGuideView's shade animator.
 */
class InvalidatingAnimatorListener(private val host: AddTabGuideView) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        host.postInvalidateOnAnimation()
    }

    override fun onAnimationEnd(animator: Animator) {
        host.postInvalidateOnAnimation()
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}

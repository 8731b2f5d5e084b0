/*
 * Relays a size animator's start and end to BottomEdgeController. Start publishes the first frame,
 * and end commits the new heights unless the animator was cancelled.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.animation.Animator

class BottomEdgeAnimationListener(val owner: BottomEdgeController) : Animator.AnimatorListener {
    /**
     * Never reset, which is fine because each animator gets a new listener.
     */
    var canceled = false
    override fun onAnimationStart(animation: Animator) {
        owner.run {
            // The current height is the old total, so the start frame sits at the previous edge.
            animateTo(
                this.lastNavHeight, this.lastImeHeight,
                this.navHeight, this.imeHeight,
                this.lastNavHeight + this.lastImeHeight,
                true, false, false
            )
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (canceled) return
        owner.run {
            commitLayout()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        canceled = true
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}

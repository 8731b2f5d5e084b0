/*
 * When an animation ends, posts a TabAnimationRunner to the host's addTabView, so the next step
 * runs later from that view's queue.
 */
package com.veltanix.file.manager.explorer.widget

import android.animation.Animator

/**
 * @brief 后续的动画效果
 */
class PostRunAnimatorListener(private val host: AddTabGuideView) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        host.addTabView.post(TabAnimationRunner(host))
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}

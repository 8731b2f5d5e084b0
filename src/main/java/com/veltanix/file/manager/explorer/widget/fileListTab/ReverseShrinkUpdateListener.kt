/*
 * Collapses a tab as 1 minus the animation fraction. The pager stays opaque until 0.355, then
 * fades as the curve input falls linearly from 1 to 0 over the remaining 0.645.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.animation.ValueAnimator

class ReverseShrinkUpdateListener(val layout: FileListTabLayout,
    val tab: FileListTabLayout.TabFadeAnimator): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (animation!!.animatedFraction < 0.355f)
            layout.viewPager.alpha = 1f
        else
            layout.viewPager.alpha =
                layout.easeInOutInterpolator.getInterpolation(1f - (animation.animatedFraction - 0.355f) / (1f - 0.355f))
        tab.tab.expandFraction = 1 - animation.animatedFraction
    }
}

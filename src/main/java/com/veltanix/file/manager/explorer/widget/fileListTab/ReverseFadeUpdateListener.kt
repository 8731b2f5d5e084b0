/*
 * Collapses a tab as 1 minus the animation fraction. The pager stays opaque for the first half,
 * then fades as the curve input falls from 1 to 0, reaching 0.5 at 0.75.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.animation.ValueAnimator

class ReverseFadeUpdateListener(
    val layout: FileListTabLayout,
    val tab: FileListTabLayout.TabMoveAnimator
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (animation!!.animatedFraction < 0.5f)
            layout.viewPager.alpha = 1f
        else
            layout.viewPager.alpha =
                layout.easeInOutInterpolator.getInterpolation((1 - 2 * (animation.animatedFraction - 0.5f)))
        tab.tab.expandFraction = 1 - animation.animatedFraction
    }
}

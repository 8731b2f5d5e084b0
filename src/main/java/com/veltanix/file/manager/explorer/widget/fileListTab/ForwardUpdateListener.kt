/*
 * Expands a tab with the animation fraction while the pager fades in. Until 0.645 the alpha
 * follows easeInOutInterpolator at fraction/0.625 (0.5 at 0.3125); after that it is 1.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.animation.ValueAnimator

class ForwardUpdateListener(val layout: FileListTabLayout,
    val tab: FileListTabLayout.TabSwitchAnimator): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (animation!!.animatedFraction > 0.645f)
            layout.viewPager.alpha = 1f
        else
            layout.viewPager.alpha = layout.easeInOutInterpolator
                .getInterpolation(animation.animatedFraction * 1f / 0.625f)
        tab.tab.expandFraction = animation.animatedFraction
    }
}

/*
 * Each frame forces both tabs onto the collapse curves and expands the target tab with the
 * animation fraction. The pager fades in over the first half, with curve input twice the fraction
 * (0.5 at 0.25), then stays opaque.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.animation.ValueAnimator

class SwitchUpdateListener(val holder: FileListTabLayout.TabRemoveAnimator,
    val layout: FileListTabLayout): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        holder.removedTab.forSwitch = false
        holder.targetTab.forSwitch = false
        if (animation!!.animatedFraction > 0.5f)
            layout.viewPager.alpha = 1f
        else
            layout.viewPager.alpha =
                layout.easeInOutInterpolator.getInterpolation((1 + 2 * (animation.animatedFraction - 0.5f)))
        holder.targetTab.expandFraction = animation.animatedFraction
    }
}

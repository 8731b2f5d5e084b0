/*
 * Collapses the current tab while a neighbour expands from 0: the next tab, or the previous one
 * when the current tab is last. It sets layout.switching so that pager callbacks stand aside. It
 * stores the sequential AnimatorSet in layout.switchAnimator so that an idle pager can cancel it.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.animation.AnimatorSet

class TabSwitchAnimationStarter(private val layout: FileListTabLayout): (FileListTabItemView) -> Unit {
    override fun invoke(tab: FileListTabItemView) {
        val targetIndex: Int
        val tabToRemove: FileListTabItemView
        val tabToExpand: FileListTabItemView

        // Each !! throws if getTabAt returns null, so a neighbour must exist. The two tabs get
        // opposite onLeft values and so take different curve branches.
        if (layout.currentItem == layout.tabContainer.childCount - 1) {
            targetIndex = FileListTabLayout.INITIAL_INDEX
            tabToExpand = layout.getTabAt(layout.currentItem - 1)!!
            tabToRemove = layout.getTabAt(layout.currentItem)!!
            tabToExpand.onLeft = true
            tabToExpand.expandFraction = 0f
            tabToRemove.onLeft = false
            tabToRemove.expandFraction = 1f
        } else {
            targetIndex = FileListTabLayout.INITIAL_INDEX
            tabToExpand = layout.getTabAt(layout.currentItem + 1)!!
            tabToRemove = layout.getTabAt(layout.currentItem)!!
            tabToExpand.onLeft = false
            tabToExpand.expandFraction = 0f
            tabToRemove.onLeft = true
            tabToRemove.expandFraction = 1f
        }

        layout.switching = true
        tabToExpand.forSwitch = false
        // Only the expanding tab keeps the minWidth floor; the removed tab can shrink to zero
        // width.
        tabToExpand.keepIconInAddRemoveAnimating = true
        tabToRemove.forSwitch = false
        tabToRemove.keepIconInAddRemoveAnimating = false

        val animatorSet = AnimatorSet()
        // The fade animator runs to completion before the remove animator starts.
        animatorSet.playSequentially(
            layout.TabFadeAnimator(tabToRemove, tabToExpand),
            layout.TabRemoveAnimator(tabToExpand, tabToRemove)
        )
        layout.switchAnimator = animatorSet
        animatorSet.start()
    }
}

/*
 * Keeps the tabs in step with the ViewPager2 scroll. During a drag, the current tab and its right
 * neighbour trade expandFraction by the scroll offset. When scrolling settles, the layout's
 * currentItem is synced to the pager. Scroll and selection callbacks do nothing while
 * layout.switching is true.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2

class FileListTabPageChangeListener(val layout: FileListTabLayout,
    val pager: ViewPager2): ViewPager2.OnPageChangeCallback() {
    private var scrollState = ViewPager2.SCROLL_STATE_IDLE
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (layout.switching) return
        if (scrollState == ViewPager2.SCROLL_STATE_IDLE) return
        // Indexes count only tab items. With position 2 and offset 0.3, tab 2 gets 0.7 and tab 3
        // gets 0.3, and the others collapse to 0 and show a divider.
        layout.tabContainer.children.filter(IsTabItemPredicate).forEachIndexed { index, view ->
            view as FileListTabItemView
            when (index) {
                position -> {
                    view.forSwitch = true
                    view.expandFraction = 1 - positionOffset
                    view.showDivider = false
                }

                position + 1 -> {
                    view.forSwitch = true
                    view.expandFraction = positionOffset
                    view.showDivider = false
                }

                else -> {
                    view.expandFraction = 0f
                    view.showDivider = true
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        // Idle cancels any running switch animation and adopts the pager's settled page.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            layout.switchAnimator?.cancel()
            layout.currentItem = pager.currentItem
        }
    }

    override fun onPageSelected(position: Int) {
        if (layout.switching) return
        // Selections made during a scroll are left to the idle branch above.
        if (scrollState == ViewPager2.SCROLL_STATE_IDLE)
            layout.currentItem = position
    }
}

/*
 * Ties the thumbnail list back to the pager. While the list scrolls, the pager ignores touch
 * input, and scroll events snap bigGallery to activity.selectedPosition without animation. Scroll
 * movements are skipped while the pager itself is moving.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.recyclerview.widget.RecyclerView

class ScrollSyncListener(
    private val activity: ImageViewerActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        activity.binding.bigGallery.isUserInputEnabled = newState == RecyclerView.SCROLL_STATE_IDLE
        activity.binding.bigGallery.setCurrentItem(activity.selectedPosition, false)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (activity.isScrolling) return
        activity.binding.bigGallery.setCurrentItem(activity.selectedPosition, false)
    }
}

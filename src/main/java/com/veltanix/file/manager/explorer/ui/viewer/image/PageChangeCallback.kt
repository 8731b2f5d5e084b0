/*
 * Keeps the viewer in step with the bigGallery pager. It records in activity.isScrolling whether
 * the pager is moving and drags the thumbnail list along during swipes. On each page selection it
 * refreshes the view model's placeholder, loading and title state, then calls updatePage.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import common.AppUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.veltanix.file.manager.explorer.base.utils.hasStoragePermission
import com.veltanix.file.manager.explorer.base.utils.isUriReadable

class PageChangeCallback(
    private val activity: ImageViewerActivity
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        // Dragging and settling both count as scrolling, and ScrollSyncListener reads this flag.
        activity.isScrolling = state != ViewPager2.SCROLL_STATE_IDLE
    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
        val layoutManager = activity.binding.rvList.layoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        if (linearLayoutManager == null) return
        // Keep the thumbnail list in step with the pager's scroll offset.
        val offsetRange = AppUtils.dpToPx(activity, 29f).toInt()
        // The offset grows with the swipe fraction. Halfway (0.5) over the 29dp range shifts the
        // thumbnail at position about 14.5dp toward the start.
        val offset = -(positionOffset * offsetRange).toInt()
        linearLayoutManager.scrollToPositionWithOffset(position, offset)
    }

    override fun onPageSelected(position: Int) {
        val item = activity.viewModel.imageList.getOrNull(position);
        if (item != null) {
            activity.viewModel.showPlaceholder = activity.application.isUriReadable(
                item.path
            )
            activity.viewModel.isLoading.value = activity.application.hasStoragePermission(item.path)
            activity.viewModel.title.value = item.displayName
        }
        activity.updatePage(position)
    }
}

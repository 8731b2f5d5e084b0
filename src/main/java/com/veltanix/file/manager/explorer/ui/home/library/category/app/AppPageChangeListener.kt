/*
 * Links pager events to the app screen. Selecting a page notifies the view model, and every scroll
 * state change clears the child pages' selections.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.viewpager.widget.ViewPager

class AppPageChangeListener(
    val fragment: CategoryAppFragment,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        fragment.viewModel.onPageChanged()
    }
    override fun onPageScrollStateChanged(state: Int) {
        fragment.clearChildSelections()
    }
}

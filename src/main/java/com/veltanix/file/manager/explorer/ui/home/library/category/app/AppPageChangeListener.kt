package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.viewpager.widget.ViewPager

class AppPageChangeListener(
    val fragment: CategoryAppFragment,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun b(position: Int) {
        CategoryAppFragment.STATE_INDEX
        fragment.viewModel.onPageChanged()
    }
    override fun c(state: Int) {
        CategoryAppFragment.clearChildSelections(fragment)
    }
}

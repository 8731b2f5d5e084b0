package com.veltanix.file.manager.explorer.ui.home.library.category.app

class ScrollToTopAction(
    private val fragment: CategoryAppFragment,
) : () -> Unit {
    override fun invoke() {
        val childFragment = fragment.getCurrentChildFragment()
        if (childFragment != null) {
            childFragment.getAdapter().setAllChecked(true)
        }
    }
}

/*
 * Calls selectAll on the current child page's adapter, and does nothing when there is no current
 * child page.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

class ScrollToTopAction(
    private val fragment: CategoryAppFragment,
) : () -> Unit {
    override fun invoke() {
        val childFragment = fragment.currentChildFragment
        if (childFragment != null) {
            childFragment.adapter.selectAll()
        }
    }
}

/*
 * Reports the list's scroll position as [first visible position, top of that row's view], and
 * returns [0, 0] when no linear layout manager is found.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

// Access layout manager for scroll position
internal class ScrollPositionProvider(private val fragment: CategoryDownloadsListFragment) : () -> IntArray {
    override fun invoke(): IntArray {
        val layoutManager = fragment.findLinearLayoutManager()
        return if (layoutManager != null) {
            val position = layoutManager.findFirstVisibleItemPosition()
            // A row scrolled 12 px above the list's top gives an offset of -12; if no view is
            // found for the position, the offset is 0.
            val offset =
                layoutManager.findViewByPosition(position)?.top ?: 0
            intArrayOf(position, offset)
        } else {
            intArrayOf(0, 0)
        }
    }
}

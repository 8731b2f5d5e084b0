/*
 * Returns the first visible row and its top offset, using 0 for either when the layout manager or
 * that row's view is absent.
 */
package com.veltanix.file.manager.explorer.ui.files

class ScrollPositionProvider2(
    private val fragment: FileListFragment,
) : () -> IntArray {
    override fun invoke(): IntArray {

        val firstVis = fragment.linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val offset = fragment.linearLayoutManager?.findViewByPosition(
            firstVis
        )?.top ?: 0
        return intArrayOf(firstVis, offset)
    }
}

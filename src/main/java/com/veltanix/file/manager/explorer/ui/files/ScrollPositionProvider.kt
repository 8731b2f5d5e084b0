package com.veltanix.file.manager.explorer.ui.files

import com.veltanix.file.manager.explorer.ui.files.ChooseFileFragment.Companion.linearLayoutManager

/**
 * The chooser's scroll position as (first visible position, its top offset), the same reading as
 * ScrollPositionProvider2 gives for a file list tab. Written from its caller.
 */
class ScrollPositionProvider(
    private val fragment: ChooseFileFragment,
) : () -> IntArray {
    override fun invoke(): IntArray {
        val firstVis = fragment.linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val offset = fragment.linearLayoutManager?.findViewByPosition(firstVis)?.top ?: 0
        return intArrayOf(firstVis, offset)
    }
}

package com.veltanix.file.manager.explorer.ui.home.network.ftp

internal class ScrollPositionSupplier(private val fragment: ChooseSshKeyFileFragment) : () -> IntArray {
    // Position reported by the layout manager and the top offset of that row, or zeros without a layout manager.
    override fun invoke(): IntArray {
        ChooseSshKeyFileFragment.getLinearLayoutManager(fragment).let {
            if (it == null) return intArrayOf(0, 0)
            val mFirstVisPos = it.findFirstVisibleItemPosition()
            // If no row view exists for that position, the offset falls back to 0 and the position
            // is still returned.
            val view = it.findViewByPosition(mFirstVisPos)
            val row = view?.top ?: 0
            return intArrayOf(mFirstVisPos, row)
        }
    }
}

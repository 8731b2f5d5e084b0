package com.veltanix.file.manager.explorer.ui.home.library.category.app

import kotlin.jvm.internal.Lambda

class ScrollToTopAction(
    private val fragment: CategoryAppFragment,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        val childFragment = fragment.currentChildFragment
        if (childFragment != null) {
            childFragment.adapter.selectAll()
        }
    }
}

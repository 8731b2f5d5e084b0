package com.veltanix.file.manager.explorer.ui.home.library.category.app

import kotlin.jvm.internal.Lambda

class ReloadAppsAction(
    private val fragment: CategoryAppFragment,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        CategoryAppFragment.clearChildSelections(fragment)
    }
}

package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

/**
 * Keeps the view model and its flags so ServerScreen can be invoked again with identical
 * arguments.
 */
class ViewOnPcScreenUpdater(
    private val viewModel: ViewOnPcViewModel,
    private val changed: Int,
    private val changed1: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * p2 is ignored. Bit 0 is forced on changed, while changed1 passes through as captured.
     */
    override fun invoke(p1: Composer, p2: Int) {
        ServerScreen(viewModel, p1, changed or 1, changed1)
    }
}

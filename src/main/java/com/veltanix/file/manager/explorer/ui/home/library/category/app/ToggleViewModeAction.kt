/*
 * Flips the fragment's view mode between LIST and GRID. The mode argument is ignored, so the new
 * value depends only on the current one: LIST becomes GRID and GRID becomes LIST.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import app.filetype.ViewMode
import kotlinx.coroutines.flow.asStateFlow

internal class ToggleViewModeAction(private val fragment: CategoryAppFragment) :
    (ViewMode) -> Unit {

    override fun invoke(mode: ViewMode) {
        val viewMode = fragment.viewModel.viewMode
        viewMode.value = when (viewMode.asStateFlow().value) {
            ViewMode.LIST -> ViewMode.GRID
            ViewMode.GRID -> ViewMode.LIST
        }
    }
}

/*
 * Copies each view type the view model emits into the current back stack entry's saved state.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import kotlinx.coroutines.flow.collectLatest

suspend fun CategoryImageAudioVideoDirListFragment.loadViewType() {
    viewModel.viewTypeFlow.collectLatest {
        findNavController()?.currentBackStackEntry?.savedStateHandle?.set("ARGS_LIST_VIEW_TYPE", it)
    }
}

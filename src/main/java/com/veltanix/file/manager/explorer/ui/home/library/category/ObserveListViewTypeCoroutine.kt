/*
 * Copies each view-type value the view model emits into the current back-stack entry's saved state
 * under ARGS_LIST_VIEW_TYPE, and stores nothing if there is no controller or entry.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

class ObserveListViewTypeCoroutine(val fragment: CategoryImageAudioVideoFileListFragment) {

    suspend fun run() {
        fragment.viewModel.viewTypeFlow.collect {
            val navController =
                fragment.findNavController()
            navController?.currentBackStackEntry?.savedStateHandle?.set(
                "ARGS_LIST_VIEW_TYPE",
                it
            )
        }
    }
}

/*
 * On each view-model event, writes the current sort config as "name_1" or "name_0" into the
 * current back-stack entry's saved state, using the format RestoreSortCoroutine splits.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

class ObserveSortCoroutine(val fragment: CategoryImageAudioVideoFileListFragment) {

    suspend fun run() {
        fragment.viewModel.eventFlow.collect {

            val navController = fragment.findNavController()
            val config = fragment.viewModel.listConfig
            val sort =
                "${config.sortType.name}_${(if (config.ascending) "1" else "0")}"
            navController?.currentBackStackEntry?.savedStateHandle?.set(
                "ARGS_SORT_TYPEARGS_ASC",
                sort
            )
        }
    }
}

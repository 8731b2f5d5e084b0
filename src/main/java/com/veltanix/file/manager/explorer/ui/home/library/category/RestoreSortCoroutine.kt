/*
 * Collects sort strings that the previous back-stack entry's state holds under the key
 * ObserveSortCoroutine writes, starting from "ModificationTime_0". It applies each one to the view
 * model's list config and reloads media only when the sort type or direction actually changes.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import com.veltanix.file.manager.explorer.base.utils.getPreviousStateFlow
import com.veltanix.file.manager.explorer.utils.SortType

class RestoreSortCoroutine(val fragment: CategoryImageAudioVideoFileListFragment) {

    suspend fun run() {

        val navController = fragment.findNavController()
        navController?.getPreviousStateFlow<String>(
            "ARGS_SORT_TYPEARGS_ASC",
            "ModificationTime_0"
        )?.collect {
            // Any suffix other than "0" means ascending, so "ModificationTime_0" gives
            // ModificationTime with ascending set to false.
            val args = it.split("_")
            val sortType = SortType.valueOf(args[0])
            val ascending = args[1] != "0"

            if (sortType != fragment.viewModel.listConfig.sortType
                || ascending != fragment.viewModel.listConfig.ascending
            ) {
                fragment.viewModel.listConfig.sortType = sortType
                fragment.viewModel.listConfig.ascending = ascending
                fragment.viewModel.reloadMedia(false)
            }
        }
    }
}

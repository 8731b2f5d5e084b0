/*
 * Runs an extraction for the given file and, when it succeeds, tells the view model the change is
 * complete.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import com.renrafen.lib.filemanager.base.joinPath
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun extractMenu(
    destDirPath: String,
    dirName: String,
    viewModel: FileModifierViewModel,
    fm: FragmentManager,
    fileInfo: BaseFileEntity
) {
    // Only building the controller happens on the IO dispatcher; the extract call below runs in
    // the caller's context.
    val ac = withContext(Dispatchers.IO) {
        ExtractionController(fm, viewModel.viewModelScope, fileInfo.path)
    }
    // The target is destDirPath joined with dirName, and a false result signals nothing.
    if (ac.extract(destDirPath.joinPath(dirName))) {
        viewModel.modifyComplete.invoke(true)
    }
}

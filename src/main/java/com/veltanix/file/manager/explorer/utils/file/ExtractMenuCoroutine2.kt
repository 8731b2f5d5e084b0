/*
 * Builds an extraction controller for the archive at the entry's path on the IO dispatcher, runs
 * extraction into the destination directory on the caller's context, and notifies the modifier
 * view model only when extraction returns true.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun extractMenu(
    destDirPath: String,
    modifierViewModel: FileModifierViewModel,
    fm: FragmentManager,
    fileInfo: BaseFileEntity,
) {
    val extractor = withContext(Dispatchers.IO) {
        ExtractionController(fm, modifierViewModel.viewModelScope, fileInfo.path)
    }
    val result = extractor.extract(destDirPath)
    if (result) {
        // 解压成功后通知修改完成
        modifierViewModel.modifyComplete.invoke(true)
    }
}

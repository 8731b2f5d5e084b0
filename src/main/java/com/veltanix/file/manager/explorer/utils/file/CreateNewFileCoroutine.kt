/*
 * Creates a file with the caller's name in the view model's current directory on the IO
 * dispatcher, reports the outcome by toast, and calls modifyComplete(true) only when the file
 * manager reports true.
 */
package com.veltanix.file.manager.explorer.utils.file

import bundle.showToast
import com.renrafen.lib.filemanager.base.joinPath
import com.veltanix.file.manager.explorer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FileModifierViewModel.createNewFile(fileName: String): Boolean =
    withContext(Dispatchers.IO) {
        // A missing current path or file manager ends the call with false and shows no toast.
        val currDirPath = currDirPathFetcher() ?: return@withContext false
        val fileManager = getFileManager(currDirPath) ?: return@withContext false
        val newDirPath = currDirPath.joinPath(fileName)
        val result = fileManager.createFile(newDirPath)
        result.onSuccess {
            if (it) {
                showToast(R.string.app_toast_file_create_success, false)
                modifyComplete(true)
            } else {
                showToast(R.string.app_toast_operate_error, false)
            }
        }.onFailure {
            showToast(R.string.app_toast_operate_error, false)
        }
        result.isSuccess
    }

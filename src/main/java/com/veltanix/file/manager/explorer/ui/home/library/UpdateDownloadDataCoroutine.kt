/*
 * Counts the files in the public Downloads directory and sums their size, then publishes both to
 * the view model's otherCount and otherSize. DirSizeCoroutine does the walk on the IO dispatcher
 * and fills a FileContent that is read after withContext returns.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.os.Environment
import com.veltanix.file.manager.explorer.base.utils.DirSizeCoroutine
import com.veltanix.file.manager.explorer.base.utils.FileContent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateDownloadDataCoroutine(private val viewModel: CategoryViewModel) {
    suspend operator fun invoke() {
        val downloadVars = FileContent(0)
        withContext(Dispatchers.IO) {
            fetchSizeAndCount(downloadVars)
        }
        // If the job is cancelled during the walk, withContext throws and these assignments are
        // skipped, so the previous values remain.
        viewModel.otherCount.value = downloadVars.fileCount
        viewModel.otherSize.value = downloadVars.fileSize
    }

    private suspend fun fetchSizeAndCount(downloadVars: FileContent) {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        val directory = File(path)
        // fills downloadVars with the file count and size of the directory
        withContext(Dispatchers.IO) { DirSizeCoroutine(directory, true, downloadVars).run() }
    }
}

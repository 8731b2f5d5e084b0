/*
 * Reacts to a list of changed directory paths. When any of them lies under the public Downloads
 * directory, it restarts the Downloads size and count refresh in the fragment's view model. The
 * running job is kept on the view model, so the next change can cancel it.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.os.Environment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import common.AppUtils
import kotlinx.coroutines.launch

class DownloadDirObserver(
    private val fragment: LibraryFragment,
) : Observer<List<String>> {
    override fun onChanged(value: List<String>) {
        // This is a plain prefix test, so the Downloads directory itself and anything beneath it
        // both match. Only the first match is used.
        val watchingDir = value.find { dir -> dir.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath) }

        if (watchingDir != null) {
            AppUtils.logger().log(3, "Download 下有文件变动，需要刷新 Category 的 Download 数据")
            val viewModel = fragment.viewModel
            // restart the download refresh, dropping one that is still running
            viewModel.downloadJob?.cancel()
            viewModel.downloadJob = viewModel.viewModelScope.launch { UpdateDownloadDataCoroutine(viewModel)() }
        }
    }
}

/*
 * Runs a zip compression as a suspending call and reports it through the shared progress dialog.
 * It posts ProgressState events on the "BUS_EVENT_PROGRESS_STATUS" bus before, during and after
 * the work. It hooks dialog dismissal to the compressor's cancel flag. When the work ends it shows
 * a toast for the outcome, collapses the dialog, tells MediaRepository about the archive path and
 * tells the view model the change is done.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.renrafen.lib.filemanager.zip.compress.FileCompressorForZip
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs.ProgressState
import bundle.showToast

import java.util.Collections

/**
 * 压缩文件，这里使用协程的方式调用的
 *
 * @param pathListToCompress known files list to compress
 * @param destFilePath target destinat file path
 */
suspend fun compressFiles(
    pathListToCompress: List<String>,
    destFilePath: String,
    viewModel: FileModifierViewModel
){
    // A new compressor is made for each call, but ProgressDialogs.onDismiss is a single shared
    // hook, so each run replaces the previous run's cancel handler.
    val compressorForZip = FileCompressorForZip()
    //取消进度对话框时中断压缩
    ProgressDialogs.onDismiss = {
        compressorForZip.cancelRequested = true
    }
    // This expanded state with auto set is shown until the first onProgress callback replaces it.
    LiveEventBus.get<ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
        ProgressState(
            expanded = true,
            title = getStringSafe(R.string.app_Computing),
            auto = true
        )
    )
    // The item count is given as whole bytes per average item: with totalBytesSize 1000 and 4
    // items, pSize is 250, so bytesSize 500 shows "2/4" and progress 0.5.
    val compressResultResult = compressorForZip.compress(
        srcPathList = pathListToCompress,
        destFilePath = destFilePath,
        onProgress = {
            val totalNum = it.totalFileCount + it.totalDirCount
            val pSize = (it.totalBytesSize / totalNum).coerceAtLeast(1)
            val progress = it.bytesSize.toFloat()/it.totalBytesSize.toFloat()
            val progressState = ProgressState(
                expanded = true,
                title = getStringSafe(R.string.app_Compressing),
                progress = progress,
                progressDisplay = getStringSafe(R.string.app_progress_with_num, "${it.bytesSize / pSize}/$totalNum"),
                speedDisplay = formatSize(1, it.bytesPerSecond) + "/s"
            )
            LiveEventBus.get<ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(progressState)
        }
    )
    compressResultResult.onSuccess {
        // 1: 完成, 2: 已取消, 3: 空间不足
        when (it.state.ordinal) {
            // The branches depend on the enum ordinal, so reordering the state constants changes
            // which toast is shown.
            1 -> {
                // A finished run that compressed nothing is reported as an error, not as a
                // success.
                if (it.compressSuccessList.isNotEmpty()) {
                    showToast(R.string.app_toast_compression_successful, false)
                } else {
                    showToast(R.string.app_toast_operate_error, false)
                }
            }
            2 -> showToast(R.string.app_toast_compression_canceled, false)
            3 -> showToast(R.string.app_Not_enough_free_storage, false)
            else -> {}
        }
    }
    compressResultResult.onFailure {
        showToast(R.string.app_toast_operate_error, false)
    }
    // The dialog is collapsed after success, cancel and failure alike.
    val progressState = ProgressState(
        expanded = false
    )
    LiveEventBus.get<ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(progressState)

    // The archive path is reported on every outcome, including cancel and failure.
    MediaRepository.notifyDeleteAndAdd(
        pathsAdd = Collections.singleton(destFilePath)
    )
    viewModel.modifyComplete(true)
}

/*
 * Backs up the given APK files into an ApplicationBackup folder under the primary storage path,
 * and reports progress on the event bus that drives the progress dialog. First it checks free
 * space. Then it sets the dialog's dismiss action to cancel this scope, posts an expanded dialog
 * state and runs the backup with a progress callback. When the backup returns, it collapses the
 * dialog. Success is reported only when the copied file count equals the total file count; a
 * failed result or a partial copy shows the error toast.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.os.Environment
import com.renrafen.lib.filemanager.local.apk.AppBackupTool
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getPrimaryPath
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import bundle.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.backupApk(apkList: List<ApkFileEntity>) {
    val fileSize = apkList.sumOf { it.size }
    // Require at least 100 MB left after the backup
    if ((Environment.getDataDirectory().freeSpace - fileSize) / 1024 / 1024 < 100) {
        showToast(R.string.app_Not_enough_free_storage, false)
        return
    }
    val backupPath = getPrimaryPath() + "/ApplicationBackup"
    ProgressDialogs.onDismiss = {
        cancel()
    }
    LiveEventBus.get<ProgressDialogs.ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
        ProgressDialogs.ProgressState(
            expanded = true,
            title = getStringSafe(R.string.app_Pasting),
            auto = true
        )
    )
    val result = AppBackupTool.backup(sourcePaths = apkList.map { it.path }, destPath = backupPath) {
        // Progress counts files and directories together, while the final success check below
        // compares files only.
        val fileNumber = it.pastedFileCount + it.pastedDirCount
        val totalFileNumber = it.totalFileCount + it.totalDirCount
        LiveEventBus.get<ProgressDialogs.ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
            ProgressDialogs.ProgressState(
                title = getStringSafe(R.string.app_Pasting),
                expanded = true,
                progress = fileNumber.toFloat() / totalFileNumber,
                progressDisplay = getStringSafe(R.string.app_progress_with_num, "$fileNumber/$totalFileNumber"),
                speedDisplay = "${formatSize(1, it.bytesPerSecond)}/s",
                auto = true
            )
        )
    }
    LiveEventBus.get<ProgressDialogs.ProgressState>("BUS_EVENT_PROGRESS_STATUS")
        .post(ProgressDialogs.ProgressState(expanded = false))
    result.onSuccess {
        if (it.pastedFileCount == it.totalFileCount) {
            showToast(R.string.app_toast_backup_app_success, false)
            // This return leaves backupApk itself, so the error toast after the block is skipped
            // only on full success.
            return
        }
    }
    showToast(R.string.app_toast_operate_error, false)
}

package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.os.Environment
import com.renrafen.lib.filemanager.local.apk.AppBackupTool
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getPrimaryPath
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.backupApk(apkList: List<ApkFileEntity>) {
    // Total bytes of all selected APKs; an empty list gives zero.
    val fileSize = apkList.sumOf { it.size }
    // Require at least 100 MB left after the backup
    if ((Environment.getDataDirectory().freeSpace - fileSize) / 1024 / 1024 < 100) {
        R.string.app_Not_enough_free_storage.showMsg(false)
        return
    }
    val backupPath = getPrimaryPath() + "/ApplicationBackup"
    // Dismissing the progress dialog cancels the calling scope.
    ProgressDialogState.onDismiss = {
        cancel()
    }
    LiveEventBus.get<ProgressDialogState.ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
        ProgressDialogState.ProgressState(
            isShow = true,
            title = getStringSafe(R.string.app_Pasting),
            createByCoroutine = true
        )
    )
    val result = AppBackupTool.backup(sourcePaths = apkList.map { it.path }, destPath = backupPath) {
        // Directories count toward progress too, so the fraction reaches 1 only when both files
        // and directories are done.
        val fileNumber = it.pastedFileCount + it.pastedDirCount
        val totalFileNumber = it.totalFileCount + it.totalDirCount
        LiveEventBus.get<ProgressDialogState.ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
            ProgressDialogState.ProgressState(
                title = getStringSafe(R.string.app_Pasting),
                isShow = true,
                progress = fileNumber.toFloat() / totalFileNumber,
                progressNum = getStringSafe(R.string.app_progress_with_num, "$fileNumber/$totalFileNumber"),
                progressSpeed = "${formatSize(showByte = 1, it.bytesPerSecond)}/s",
                createByCoroutine = true
            )
        )
    }
    // The dialog is hidden before any result toast, on success or failure.
    LiveEventBus.get<ProgressDialogState.ProgressState>("BUS_EVENT_PROGRESS_STATUS")
        .post(ProgressDialogState.ProgressState(isShow = false))
    result.onSuccess {
        // Success needs every file copied; a partial copy or a failed result falls through to the
        // error toast.
        if (it.pastedFileCount == it.totalFileCount) {
            R.string.app_toast_backup_app_success.showMsg(false)
            return
        }
    }
    R.string.app_toast_operate_error.showMsg(false)
}

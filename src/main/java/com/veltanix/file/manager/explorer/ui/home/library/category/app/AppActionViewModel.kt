package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import app.filetype.FileAction
import com.elvishew.xlog.XLog
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity

class AppActionViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {

    /**
     * The bottom menu actions disabled for the current selection.
     */
    val checkedState = mutableStateOf<List<FileAction>>(emptyList())
    val argIndex: Number = savedStateHandle.get<Int>("arg_index") ?: 0f

    fun openAppSettings(apkEntity: ApkFileEntity) {
        try {
            val uri = Uri.fromParts("package", apkEntity.packageName, null)
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).also { application.startActivity(it) }
        } catch (e: ActivityNotFoundException) {
            val message = e.stackTraceToString()
            // Debug-level log through the XLog logger
            // (XLog.d throws when XLog is not initialized)
            XLog.d(message)
        }
    }

    /**
     * Starts the installed package through its launcher intent; a package without one is left alone.
     */
    fun openApp(apkEntity: ApkFileEntity) {
        val application = getApplication<Application>()
        val intent = application.packageManager.getLaunchIntentForPackage(apkEntity.packageName) ?: return
        try {
            application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            XLog.d(e.stackTraceToString())
        }
    }
}

package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity

class AppActionViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {

    val checkedState = mutableStateOf<List<ApkFileEntity>>(emptyList())
    val argIndex: Number = savedStateHandle.get<Int>("arg_index") ?: 0f

    fun openAppSettings(apkEntity: ApkFileEntity) {
        try {
            val uri = Uri.fromParts("package", apkEntity.packageName, null)
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).also { application.startActivity(it) }
        } catch (e: ActivityNotFoundException) {
            val message = e.stackTraceToString()
            // Debug-level log through the XLog logger
            if (!a5.d.d) {
                throw IllegalStateException("Do you forget to initialize XLog?")
            }
            a5.d.a.a(3, message)
        }
    }
}

/*
 * Sets up a PermissionRequester for the classic write-storage permission from the library screen.
 * It installs only permissionRationale, a dialog whose description highlights the Storage
 * Permission label. It then starts the request with requestWriteStorage(result). Unlike the
 * all-files setup, it does not assign manageStorageRationale.
 */
package com.veltanix.file.manager.explorer.utils.permission

import android.graphics.Color
import android.os.Build
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.permission.PermissionRequester
import com.veltanix.file.manager.explorer.ui.home.library.LibraryFragment
import com.veltanix.file.manager.explorer.utils.createDialog
import common.AppUtils

class StorageRequestInit(
    private val fragment: LibraryFragment,
    private val result: PermissionResultCallback
) : (PermissionRequester) -> Unit {
    override fun invoke(requester: PermissionRequester) {
        requester.permissionRationale = { cancel, confirm ->
            createDialog(R.layout.app_dialog_permission_about, false) { _, dialog ->
                val desc = fragment.getString(R.string.app_permission_storage_rationale)
                // The span and the Storage Permission label are passed together with the rationale
                // text to AppUtils.highlightText, and the result is shown in tv_desc.
                val colorLatitude = AppUtils.highlightText(
                    desc,
                    // Primary color of the app, white if it cannot be resolved
                    ForegroundColorSpan(try {
                        // The two-argument getColor needs API 23. Any failure to resolve the
                        // colour falls back to white in the catch block below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AppUtils.getAppContext().resources.getColor(R.color.app_color_primary, null)
                        else AppUtils.getAppContext().resources.getColor(R.color.app_color_primary)
                    } catch (error: Exception) {
                        error.printStackTrace()
                        Color.WHITE
                    }),
                    fragment.getString(R.string.app_Storage_Permission)
                )
                dialog.findView<TextView>(R.id.tv_desc).text = colorLatitude
                dialog.setTextById(R.id.tv_cancel, R.string.app_Cancel)
                dialog.setTextById(R.id.tv_confirm, R.string.app_Grant)
                // Hides the animation view so this dialog shows only text and the two buttons.
                dialog.findView<View>(R.id.lottie).visibility = View.GONE
                dialog.findView<View>(R.id.tv_cancel).setOnClickListener {
                    dialog.dismiss()
                    cancel()
                }
                dialog.findView<View>(R.id.tv_confirm).setOnClickListener {
                    dialog.dismiss()
                    confirm()
                }
            }
        }

        // The rationale is assigned before this call, so the requester uses it if it shows a
        // rationale during the write-storage request.
        requester.requestWriteStorage(result)
    }
}

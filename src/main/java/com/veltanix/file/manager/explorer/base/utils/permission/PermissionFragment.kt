/*
 * Holds the activity-result launchers for a PermissionRequester. The requester adds this headless
 * fragment and calls requestPermission or one of the settings openers. The launcher callbacks then
 * report back through deliverResult or requestWithRationale. The launchers are registered as
 * fields, so they exist before the fragment is created.
 */
package com.veltanix.file.manager.explorer.base.utils.permission

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.elvishew.xlog.XLog
import common.AppUtils

class PermissionFragment : Fragment() {
    companion object {
        const val INITIAL_VALUE = 0
    }

    private val requestTimes = LinkedHashMap<String, Long>()
    var requester: PermissionRequester? = null

    /**
     * A grant ends the flow. A denial goes back to the requester, which shows its rationale once
     * or reports false.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
        ensureRequester()?.run {
            if (granted) {
                deliverResult(true)
            } else {
                requestWithRationale()
            }
        }
    }

    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Coming back from app settings only checks for a requester; no result is delivered from
        // here.
        ensureRequester()
    }

    private val allFilesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        ensureRequester()?.run {
            // Below Android R there is no all-files permission, so coming back counts as granted.
            deliverResult(Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager())
        }
    }

    fun ensureRequester(): PermissionRequester? {
        // A fragment restored by the framework has no requester, because this plain field is not
        // saved. In that case it removes itself, and the callback is dropped.
        if (requester == null) {
            try {
                parentFragmentManager.commit(true) {
                    remove(this@PermissionFragment)
                }
            } catch (e: IllegalStateException) {
                XLog.d(AppUtils.getStackTraceString(e))
            }
        }
        return requester
    }

    fun openAllFilesAccessSettings() {
        allFilesLauncher.launch(
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).setData(Uri.parse("package:${requireActivity().packageName}")).takeIf {
                // Tries the per-app all-files screen, then the general all-files list, then app
                // details. setAction changes the same intent, so the first action that resolves is
                // launched. If none resolves, nothing is launched.
                it.resolveActivity(requireContext().packageManager) != null || it.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION).let { intent ->
                    intent.resolveActivity(requireContext().packageManager) != null
                            || intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).resolveActivity(requireContext().packageManager) != null
                }
            } ?: return
        )
    }

    fun openApplicationSettings() {
        settingsLauncher.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", requireActivity().packageName, null)
        })
    }

    fun requestPermission(permission: String) {
        requestTimes[permission] = System.currentTimeMillis()
        permissionLauncher.launch(permission)
    }
}

/*
 * Runs storage-permission requests for a fragment or an activity. The caller sets the rationale
 * factories, then calls requestWriteStorage or requestManageStorage with a result callback. It
 * shows an optional rationale dialog, then adds a PermissionFragment under a fixed tag to start
 * the system request. Each outcome reaches result, and the paths after the fragment is involved go
 * through deliverResult, which removes that fragment and then invokes the callback. The requested
 * flag allows one second-chance rationale after a denial.
 */
package com.veltanix.file.manager.explorer.base.utils.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow

class PermissionRequester internal constructor(val fragment: Fragment?) {
    /**
     * When the fragment is null, this must be set before any call, because getFragmentManager and
     * the permission check read it.
     */
    lateinit var activity: FragmentActivity
    var requested = false
    lateinit var permission: String
    lateinit var result: (Boolean) -> Unit
    var permissionRationale: ((onDeny: () -> Unit, onConfirm: () -> Unit) -> DialogFragment)? = null
    var manageStorageRationale: ((onDeny: () -> Unit, onConfirm: () -> Unit) -> DialogFragment)? = null

    init {
        if (fragment != null) {
            activity = fragment.requireActivity()
        }
    }

    fun deliverResult(granted: Boolean) {
        getFragmentManager().findFragmentByTag(TAG)?.let {
            getFragmentManager().commit(true) { remove(it) }
        }
        // result is lateinit, so calling this before requestWriteStorage or requestManageStorage
        // has set it throws.
        result.invoke(granted)
    }

    fun getFragmentManager(): FragmentManager = fragment?.childFragmentManager ?: activity.supportFragmentManager

    fun getPermissionFragment(): PermissionFragment {
        return (getFragmentManager().findFragmentByTag(TAG) as PermissionFragment?)?.apply { requester = this@PermissionRequester }
            ?: PermissionFragment().apply { requester = this@PermissionRequester }.apply { this@PermissionRequester.getFragmentManager().commitNow { add(this@apply, TAG) } }
    }

    fun requestWithRationale() {
        // A denial after the rationale has already been shown ends the flow with false.
        if (requested) return deliverResult(false)
        requested = true
        // With no permissionRationale factory, a denial is reported as false at once.
        permissionRationale?.invoke({ deliverResult(false) }, { getPermissionFragment().requestPermission(permission) })?.show(getFragmentManager(), "")
            ?: deliverResult(false)
    }

    fun requestManageStorage(result: (Boolean) -> Unit) {
        // If access is already granted, this reports true at once, without storing result or
        // showing any dialog.
        if (android.os.Environment.isExternalStorageManager()) result(true)
        else run {
            this.result = result
            // Declining the manage-storage rationale shows permissionRationale once as a second
            // chance. Declining again, or having no such factory, reports false.
            manageStorageRationale?.invoke({
                if (requested) deliverResult(false)
                else {
                    requested = true
                    permissionRationale?.invoke({ deliverResult(false) }, { getPermissionFragment().openAllFilesAccessSettings() })?.show(getFragmentManager(), "")
                        ?: deliverResult(false)
                }
            }, { getPermissionFragment().openAllFilesAccessSettings() })?.show(getFragmentManager(), "") ?: getPermissionFragment().openAllFilesAccessSettings()
        }
    }

    fun requestWriteStorage(result: (Boolean) -> Unit) {
        when {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED -> result(true)
            else -> {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                this.result = result

                manageStorageRationale?.invoke({
                    deliverResult(false)
                }, {
                    getPermissionFragment().requestPermission(permission)
                })?.show(getFragmentManager(), "")
                    ?: getPermissionFragment().requestPermission(permission)
            }
        }
    }

    companion object {
        private const val TAG = "com.veltanix.file.manager.explorer.base.utils.permission.PermissionFragment"
    }
}

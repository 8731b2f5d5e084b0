/*
 * Copies the stored path string to the clipboard, then shows a short path-copied toast, acting as
 * a no-argument callable.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import bundle.ToastUtils
import com.veltanix.file.manager.explorer.R

class CopyPathAction2(private val currFilePathStr: String) : () -> Unit {
    override fun invoke() {
        ToastUtils.copyToClipboard(currFilePathStr)
        ToastUtils.showToast(R.string.app_Path_copied, false)
    }
}

/*
 * Copies the stored path string to the clipboard when invoked, then shows the path-copied message
 * as a toast.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import bundle.ToastUtils
import com.veltanix.file.manager.explorer.R

// 复制路径
class CopyPathAction(private val currFilePathStr: String) : () -> Unit {
    override operator fun invoke() {
        ToastUtils.copyToClipboard(currFilePathStr)
        ToastUtils.showToast(R.string.app_Path_copied, false)
    }
}

package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.R

// 复制路径
class CopyPathAction(private val currFilePathStr: String) : () -> Unit {
    /**
     * Copies the stored path and confirms with a toast.
     */
    override operator fun invoke() {
        AppUtils.copyToClipboard(currFilePathStr)
        DrawableUtils.showToast(R.string.app_Path_copied, false)
    }
}

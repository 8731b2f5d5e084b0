/*
 * Dismisses the progress dialog found by its tag in the observer activity's fragment manager, then
 * runs the stored dismiss callback and clears it.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

suspend fun ProgressDismissCoroutine(observer: ProgressDialogs.ProgressObserver) {
    val fm = observer.activity.supportFragmentManager
    (fm.findFragmentByTag("com.veltanix.file.manager.explorer.widget.dialog.ProgressDialog") as? ComposeDialog)?.dismiss()
    ProgressDialogs.onDismiss?.invoke()
    ProgressDialogs.onDismiss = null
}

package com.veltanix.file.manager.explorer.utils

import androidx.activity.p_2
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog

/**
 * Applies outCancel to the dialog's cancelable flag and sets its width margin.
 */
class DialogOutCancelConfig(private val outCancel: Boolean) : (LayoutDialog) -> Unit {
    override fun invoke(p1: LayoutDialog) {
        p1.cancelable = outCancel
        p1.widthMargin = p_2.h(1, 24).toInt()
    }
}

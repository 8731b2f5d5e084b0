/*
 * Dialog setup callback that applies the outside-cancel flag and a 24 dp width margin, converted
 * to pixels with the system display metrics, for example 72 px at density 3.
 */
package com.veltanix.file.manager.explorer.utils

import android.content.res.Resources
import android.util.TypedValue
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog

class DialogOutCancelConfig(private val outCancel: Boolean) : (LayoutDialog) -> Unit {
    override fun invoke(p1: LayoutDialog) {
        p1.cancelable = outCancel
        p1.widthMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
    }
}

/*
 * Builds a LayoutDialog from a layout resource and a bind callback, anchored to the bottom of the
 * screen and cancelable only when outCancel is true.
 */
package com.veltanix.file.manager.explorer.utils

import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog

fun createDialog(
    @LayoutRes layoutRes: Int,
    outCancel: Boolean,
    onBindView: (View, LayoutDialog) -> Unit,
) = LayoutDialog(layoutRes, onBindView, onCreated = {
    cancelable = outCancel
    gravity = Gravity.BOTTOM
})

/*
 * Binds a one-button message dialog: it sets the description text and makes the confirm button
 * dismiss the dialog.
 */
package com.veltanix.file.manager.explorer.utils

import android.view.View
import android.widget.TextView
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog

/**
 * Fills app_dialog_confirm with [message]; its confirm button closes the dialog.
 */
class MessageDialogContent(private val message: String) : (View, LayoutDialog) -> Unit {
    /**
     * The message is fixed at construction, so every view bound by one instance shows the same
     * text.
     */
    override fun invoke(view: View, dialog: LayoutDialog) {
        view.findViewById<TextView>(R.id.tv_desc).text = message
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener(DismissClickListener(dialog))
    }
}

/*
 * A click listener that dismisses the dialog it was built with, whichever view was clicked.
 */
package com.veltanix.file.manager.explorer.utils

import android.view.View
import com.veltanix.file.manager.explorer.base.widget.dialog.LayoutDialog

class DismissClickListener constructor(val dialog: LayoutDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

/*
 * Shows the stored message as a toast using the context from AppUtils, long or short by the flag.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.widget.Toast
import common.AppUtils

class ToastCoroutine(private val message: String, private val isLong: Boolean) {
    operator fun invoke() {
        Toast.makeText(
            AppUtils.getContext(),
            message,
            if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        ).show()
    }
}

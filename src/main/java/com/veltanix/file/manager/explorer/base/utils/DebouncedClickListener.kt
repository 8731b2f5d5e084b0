/*
 * Filters clicks by wall-clock time: a click is accepted only if more than interval milliseconds
 * have passed since the last accepted one.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.view.View

class DebouncedClickListener(
    private val interval: Long,
    private val view: View,
    private val onClick: (View) -> Unit,
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > interval) {
            lastClickTime = currentTime
            // Passes the constructor's view, not the clicked v.
            onClick.invoke(view)
        }
    }
}

/*
 * Turns a single tap into the tab's close or click callback, depending on how far right the tap
 * lands.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.view.GestureDetector
import android.view.MotionEvent
import android.util.TypedValue

class TabGestureListener(private val tab: FileListTabItemView) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Only tabs showing a close area treat taps past 146dp as close; at density 3 that is 438
        // px.
        if (tab.showClose && e.x > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146f, tab.resources.displayMetrics).toInt()) {
            tab.onClickClose?.invoke(tab)
        } else {
            tab.onClick?.invoke(tab)
        }
        return true
    }
}

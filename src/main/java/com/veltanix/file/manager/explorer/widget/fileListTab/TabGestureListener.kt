package com.veltanix.file.manager.explorer.widget.fileListTab

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.activity.p_2

class TabGestureListener(private val tab: FileListTabItemView) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // On a closable tab, a tap right of this x closes it. Any other tap selects the tab.
        // Returning true consumes the tap.
        if (tab.showClose && e.x > p_2.h(1, 146f).toInt()) {
            tab.onClickClose?.invoke(tab)
        } else {
            tab.onClick?.invoke(tab)
        }
        return true
    }
}

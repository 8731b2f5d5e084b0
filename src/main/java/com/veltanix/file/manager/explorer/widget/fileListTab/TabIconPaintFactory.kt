/*
 * Returns a new anti-aliased paint whose SRC_IN filter draws every shape in the tab's accentColor,
 * keeping the shape's alpha.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

internal class TabIconPaintFactory(private val tab: FileListTabItemView) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            colorFilter = PorterDuffColorFilter(tab.accentColor, PorterDuff.Mode.SRC_IN)
        }
    }
}

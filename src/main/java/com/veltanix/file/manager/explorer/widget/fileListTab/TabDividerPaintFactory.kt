/*
 * Returns a new anti-aliased paint in a fixed ARGB color for tab dividers.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.graphics.Paint

object TabDividerPaintFactory : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xCC1F475A.toInt()
        }
    }
}

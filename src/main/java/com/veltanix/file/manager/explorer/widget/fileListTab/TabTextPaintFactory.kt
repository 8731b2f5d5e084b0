/*
 * Returns a new anti-aliased text paint in the tab's accentColor that uses a semi-bold font
 * resource.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.content.Context
import android.graphics.Paint
import com.veltanix.file.manager.explorer.R
import androidx.core.content.res.ResourcesCompat

class TabTextPaintFactory(private val tab: FileListTabItemView, private val context: Context) :
    () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = tab.accentColor
            // The text size is the tab's innerPadding in pixels, so the two values stay equal.
            textSize = tab.innerPadding.toFloat()
            // The font resource is loaded again on every call.
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_semi_bold)

        }
    }
}

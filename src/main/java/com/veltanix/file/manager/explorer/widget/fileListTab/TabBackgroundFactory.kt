/*
 * Creates a fresh tab background with a fixed light fill on every call, shaping its corners from
 * showClose. GradientDrawable reads cornerRadii as x,y pairs for the top-left, top-right,
 * bottom-right and bottom-left corners. Each radius is 10dp truncated to whole pixels, so at
 * density 2.75 it is 27.5, which becomes 27f.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

class TabBackgroundFactory(private val tab: FileListTabItemView) : () -> GradientDrawable {
    override fun invoke(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(ColorStateList.valueOf(0xFFE6F3FF.toInt()))
            // Without a close area, only the top-right corner is rounded.
            cornerRadii = if (!tab.showClose) floatArrayOf(
                0f, 0f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, tab.resources.displayMetrics).toInt().toFloat(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, tab.resources.displayMetrics).toInt().toFloat(),
                0f, 0f,
                0f, 0f
            ) else {
                // With a close area, both top corners are rounded and the bottom stays square.
                floatArrayOf(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, tab.resources.displayMetrics).toInt().toFloat(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, tab.resources.displayMetrics).toInt().toFloat(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, tab.resources.displayMetrics).toInt().toFloat(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, tab.resources.displayMetrics).toInt().toFloat(),
                    0f, 0f,
                    0f, 0f
                )
            }
        }
    }
}

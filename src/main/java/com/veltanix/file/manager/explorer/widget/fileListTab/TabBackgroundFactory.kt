package com.veltanix.file.manager.explorer.widget.fileListTab

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import androidx.activity.p_2

/**
 * Builds a new drawable on each call, so showClose is read at that moment.
 */
class TabBackgroundFactory(private val tab: FileListTabItemView) : () -> GradientDrawable {
    override fun invoke(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(ColorStateList.valueOf(0xFFE6F3FF.toInt()))
            // cornerRadii holds x/y pairs from top-left clockwise. Without a close button only
            // top-right is rounded; with one, both top corners are. Bottom corners stay square.
            cornerRadii = if (!tab.showClose) floatArrayOf(
                0f, 0f,
                p_2.h(1, 10f).toInt().toFloat(), p_2.h(1, 10f).toInt().toFloat(),
                0f, 0f,
                0f, 0f
            ) else {
                floatArrayOf(
                    p_2.h(1, 10f).toInt().toFloat(), p_2.h(1, 10f).toInt().toFloat(),
                    p_2.h(1, 10f).toInt().toFloat(), p_2.h(1, 10f).toInt().toFloat(),
                    0f, 0f,
                    0f, 0f
                )
            }
        }
    }
}

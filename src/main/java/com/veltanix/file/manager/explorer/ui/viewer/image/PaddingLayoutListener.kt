package com.veltanix.file.manager.explorer.ui.viewer.image

import android.view.View
import androidx.activity.p_2

class PaddingLayoutListener(private val activity: ImageViewerActivity): View.OnLayoutChangeListener{
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Horizontal padding that centres a 28dp wide item in the list
        val padding = ((right-left)-p_2.h(1, 28f).toInt())/2
        // Example: a 1080 px wide list with an 84 px item gives (1080 - 84) / 2 = 498. A list
        // narrower than the item gives negative padding, and an odd remainder drops one pixel.
        activity.binding.imageList.setPadding(padding,p_2.h(1, 8f).toInt(), padding,p_2.h(1, 8f).toInt())
    }
}

/*
 * On every layout change of the view it listens to, this listener resets the padding of the
 * activity's rvList. The side padding comes from the new width, and the top and bottom padding are
 * fixed at 8 dp.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import android.view.View
import common.AppUtils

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
        val padding = ((right-left)-AppUtils.dpToPx(activity, 28f).toInt())/2
        // Example: a width of 1080 px, with dpToPx giving 84 px for 28 dp, yields (1080-84)/2 =
        // 498 px on each side.
        activity.binding.rvList.setPadding(padding,AppUtils.dpToPx(activity, 8f).toInt(), padding,AppUtils.dpToPx(activity, 8f).toInt())
    }
}

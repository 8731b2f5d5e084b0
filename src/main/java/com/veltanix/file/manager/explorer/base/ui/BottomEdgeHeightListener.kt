/*
 * Layout listener that publishes the shorter side of the laid-out view as a height to the
 * activity's status-height flow, skipping emission when BaseComposeUtils returns no flow.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.min

class BottomEdgeHeightListener(val activity: AppCompatActivity) : View.OnLayoutChangeListener {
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
        // Example: a 1080 by 63 px view gives 63, so the bar's thickness is reported whether it
        // lies horizontally or vertically.
        val statusHeight =
            min(bottom - top, right - left)
        BaseComposeUtils.statusHeightFlow(activity)?.tryEmit(statusHeight)
    }
}

/*
 * Layout listener that pushes the view's new bounds, as a pixel Rect, into the activity's
 * navigation-rect flow from BaseComposeUtils.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.geometry.Rect

class SystemBarRectListener(val activity: AppCompatActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int,
        bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // The old bounds are not compared, so each callback emits. The bounds are relative to the
        // parent, and emission is skipped when the flow is null.
        BaseComposeUtils.navRectFlow(activity)?.tryEmit(
            Rect(
                left = left.toFloat(),
                top = top.toFloat(),
                right = right.toFloat(),
                bottom = bottom.toFloat()
            )
        )
    }
}

/*
 * Checks that KdView reads its colours, stroke and per-corner radii from the attributes, and
 * builds a state-list background whose current shape follows the enabled state.
 */
package com.veltanix.file.manager.explorer.base.widget.container

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.veltanix.file.manager.explorer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KdViewTest {

    @Test
    fun backgroundIsBuiltFromTheStyledAttributes_withADisabledState() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.kd_baseColor, "#FF112233")
            .addAttribute(R.attr.kd_disabledColor, "#FF445566")
            .addAttribute(R.attr.kd_strokeColor, "#FF778899")
            .addAttribute(R.attr.kd_strokeWidth, "3px")
            .addAttribute(R.attr.kd_radiusTopLeft, "4px")
            .addAttribute(R.attr.kd_radiusBottomRight, "6px")
            .build()
        val view = KdView(activity, attrs)

        assertEquals(0xFF112233.toInt(), view.baseColor)
        assertEquals(0xFF445566.toInt(), view.disabledColor)
        assertEquals(0xFF778899.toInt(), view.strokeColor)
        assertEquals(3, view.strokeWidth)
        // Radii come as four (x, y) pairs ordered top-left, top-right, bottom-right, bottom-left.
        // Top-left 4px fills slots 0-1, bottom-right 6px fills slots 4-5, and the unset corners
        // stay 0.
        assertEquals(listOf(4f, 4f, 0f, 0f, 6f, 6f, 0f, 0f), view.radii.toList())

        val background = view.background as StateListDrawable
        view.isEnabled = true
        assertEquals(0xFF112233.toInt(), (background.current as GradientDrawable).color!!.defaultColor)
        view.isEnabled = false
        // The state list takes its current child from the view's drawable state, so the disabled
        // colour is read after that state is refreshed.
        view.refreshDrawableState()
        assertEquals(0xFF445566.toInt(), (background.current as GradientDrawable).color!!.defaultColor)
        // Later calls cannot replace the shape.
        view.setBackgroundColor(0)
        assertTrue(view.background === background)
    }
}

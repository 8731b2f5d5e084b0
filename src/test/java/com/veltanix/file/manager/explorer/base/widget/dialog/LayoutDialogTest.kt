/*
 * Shows a LayoutDialog through a fragment manager and checks four things: the binder lambda filled
 * the inflated text view, and the window follows the configured gravity, side margin, animation
 * style and cancelability. It then checks that the content view is dropped after dismissal.
 */
package com.veltanix.file.manager.explorer.base.widget.dialog

import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.DisplayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LayoutDialogTest {

    @Test
    fun layoutIsInflatedAndBound_windowFollowsGravityMarginAndCancelable() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = LayoutDialog(android.R.layout.simple_list_item_1, { _, d ->
            d.findView<TextView>(android.R.id.text1).text = "bound"
        }) {
            gravity = Gravity.BOTTOM
            widthMargin = 16
            cancelable = false
        }
        dialog.show(activity.supportFragmentManager, "d")
        // Idling the main looper runs the pending show transaction, so the dialog and its window
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val window = dialog.dialog!!.window!!
        assertEquals("bound", dialog.findView<TextView>(android.R.id.text1).text.toString())
        assertEquals(Gravity.BOTTOM, window.attributes.gravity)
        // A widthMargin of 16 is taken off both sides. On a 1080-pixel-wide screen the window is
        // 1080 - 32 = 1048 wide.
        assertEquals(DisplayUtils.getScreenSize(activity).width - 32, window.attributes.width)
        assertEquals(R.style.AppBaseDialogAnimStyleBottom, window.attributes.windowAnimations)
        assertFalse(dialog.isCancelable)

        dialog.dismiss()
        // The dismissal also runs on the looper, and contentView is checked only after it has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog.contentView)
    }
}

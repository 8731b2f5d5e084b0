/*
 * Checks that an activity built on RootViewActivity with concrete type arguments calls
 * onContentReady during setup. It also checks that the binding root is wrapped in a frame that is
 * the first child of the content view. Finally, it checks that bar sizes pushed through the
 * BaseComposeUtils flows end up as margins on that root.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.SavedStateHandle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class SampleViewModel(app: Application, handle: SavedStateHandle) : BaseViewModel(app, handle)

class SampleActivity : RootViewActivity<SampleBinding, SampleViewModel>() {
    var ready = false
    override fun onContentReady() {
        ready = true
    }

    fun sampleBinding() = binding
    fun sampleViewModel() = viewModel
}

@RunWith(RobolectricTestRunner::class)
class RootViewActivityTest {

    @Test
    fun bindingAndViewModelOfTheTypeArguments_contentWrappedAndKeptClearOfTheBars() {
        val controller = Robolectric.buildActivity(SampleActivity::class.java)
        // The theme is set before setup, because setup runs onCreate and an AppCompat activity
        // needs an AppCompat theme by then.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()

        assertTrue(activity.ready)
        val root = activity.sampleBinding().root
        val frame = root.parent as ViewGroup
        assertSame(frame, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertSame(activity.sampleViewModel(), activity.sampleViewModel())

        BaseComposeUtils.statusHeightFlow(activity)!!.value = 24
        // The bottom margin is the height of the nav rect (1948 minus 1900 gives 48), and the
        // status height 24 becomes the top margin.
        BaseComposeUtils.navRectFlow(activity)!!.value = Rect(0f, 1900f, 1080f, 1948f)
        // Idling the main looper runs any main-thread work queued by the new flow values before
        // the margins are read.
        shadowOf(Looper.getMainLooper()).idle()
        val margins = root.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(24 to 48, margins.topMargin to margins.bottomMargin)
    }
}

/*
 * Checks that RootViewFragment puts the binding of its type argument inside its own layout frame
 * and offsets that root by the status bar and navigation bar sizes. SampleBinding is a minimal
 * binding whose root is a plain FrameLayout, and the activity test in the same package uses it
 * too. The test attaches the fragment to a plain FragmentActivity, then pushes bar sizes through
 * BaseComposeUtils and reads the resulting margins.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.geometry.Rect
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class SampleBinding(private val root: FrameLayout) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = SampleBinding(FrameLayout(inflater.context))
    }
}

class SampleFragment : RootViewFragment<SampleBinding>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is nullable, so the test reads it only after commitNow has run this callback.
        inflateBinding()
    }

    /**
     * These are left empty because only the binding, the frame and the margins are checked.
     */
    override fun initViews() = Unit
    override fun initData() = Unit
}

@RunWith(RobolectricTestRunner::class)
class RootViewFragmentTest {

    @Test
    fun bindingOfTheTypeArgumentIsInflatedInsideTheFrame_andKeptClearOfTheSystemBars() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SampleFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val root = fragment.binding!!.root
        assertSame(fragment.layout, root.parent)

        BaseComposeUtils.statusHeightFlow(activity)!!.value = 50
        // The bottom margin is the rect's height (2000 minus 1900 gives 100), and the top margin
        // is the status height 50.
        BaseComposeUtils.navRectFlow(activity)!!.value = Rect(0f, 1900f, 1080f, 2000f)
        shadowOf(Looper.getMainLooper()).idle()

        val margins = root.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(50, margins.topMargin)
        assertEquals(100, margins.bottomMargin)
    }
}

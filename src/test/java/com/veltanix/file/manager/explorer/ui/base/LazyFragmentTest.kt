/*
 * Drives a LazyFragment subclass through its lifecycle and counts how often the view and data
 * hooks run. Data must load once per created view, with the binding already inflated when it
 * loads.
 */
package com.veltanix.file.manager.explorer.ui.base

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.veltanix.file.manager.explorer.databinding.AppActivityStartBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class CountingLazyFragment : LazyFragment<AppActivityStartBinding>() {
    var views = 0
    var loads = 0
    var bound = false
    override fun initViews() { views++ }
    /**
     * bound records whether the binding and its start text view already exist at load time.
     */
    override fun initData() {
        loads++
        bound = binding?.tvStart != null
    }
}

@RunWith(RobolectricTestRunner::class)
class LazyFragmentTest {

    /**
     * A lazy fragment inflates its binding when its view is made and loads its data on the first
     * start only; a new view (after detach and attach) loads again.
     */
    @Test
    fun loadsOncePerView() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val fragment = CountingLazyFragment()
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(fragment.binding)
        assertEquals(1, fragment.loads)
        assertEquals(true, fragment.bound)

        // A full activity pause-to-resume cycle keeps the same view, so loads stays at 1.
        controller.pause().stop().start().resume()
        assertEquals(1, fragment.loads)

        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        assertEquals(2, fragment.loads)
        // Detaching and reattaching makes a new view and a second load, yet initViews is counted
        // only once.
        assertEquals(1, fragment.views)
    }
}

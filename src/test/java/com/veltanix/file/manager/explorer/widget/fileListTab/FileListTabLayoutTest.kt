/*
 * Checks FileListTabLayout against a ViewPager2 whose adapter counts the entries of a plain list.
 * Each tab's page is added to that list before addTab, so the pager already has the item the new
 * tab refers to. After three tabs are added, the middle one is selected, and the test checks close
 * buttons, dividers and measured widths.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.veltanix.file.manager.explorer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileListTabLayoutTest {

    /**
     * Tabs added without animation append a pager page each; only the first tab lacks a close
     * button. The selected tab is measured wide and the others shrink to the 36dp icon width, and
     * dividers are hidden on the selected tab and the one after it.
     */
    @Test
    fun addTabsSelectAndDivide() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pages = mutableListOf<Int>()
        val pager = ViewPager2(activity)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = pages.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val layout = FileListTabLayout(activity, null)
        layout.viewPager = pager
        layout.tabIdList = mutableListOf()
        for (i in 0 until 3) {
            // The page count grows before addTab, so the pager can move to the new last item; this
            // is why currentItem ends at 2.
            pages += i
            layout.addTab("Tab $i", false, R.drawable.app_svg_internal_storage)
        }
        assertEquals(false, layout.getTabAt(0)!!.showClose)
        assertEquals(true, layout.getTabAt(2)!!.showClose)
        assertEquals(2, pager.currentItem)

        layout.currentItem = 1
        // updateDividers is called after currentItem changes; the expected list keeps tab 0's
        // divider and clears it on the selected tab 1 and on tab 2 after it.
        layout.updateDividers()
        assertEquals(listOf(true, false, false), (0..2).map { layout.getTabAt(it)!!.showDivider })
        // measure(0, 0) passes UNSPECIFIED specs, so each tab reports the width it wants rather
        // than one imposed by a parent.
        val widths = (0..2).map { layout.getTabAt(it)!!.also { tab -> tab.measure(0, 0) }.measuredWidth }
        // toInt truncates the density-scaled 36dp, the same whole-pixel value the unselected tabs
        // are expected to measure.
        val minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, activity.resources.displayMetrics).toInt()
        assertEquals(minWidth, widths[0])
        assertEquals(minWidth, widths[2])
        assertTrue(widths[1] > minWidth)
    }
}

package com.veltanix.file.manager.explorer.base.utils

import android.view.ViewConfiguration
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

/**
 * Returns null if any reflective step fails or no fragment is stored under the item id. The cast
 * is unchecked.
 */
fun <T : Fragment> FragmentStateAdapter.findFragment(position: Int): T? {
    return try {
        val itemId: Long = getItemId(position)
        val method = FragmentStateAdapter::class.java.getDeclaredMethod(
            "ensureFragment",
            Int::class.javaPrimitiveType
        )
        method.isAccessible = true
        // ensureFragment is called with the position before the map is read.
        method.invoke(this, position)

        val fragmentMap: LongSparseArray<Fragment> = getFragmentMap(this)
        fragmentMap.get(itemId) as? T

    } catch (e: Exception) {
        null
    }
}

fun getFragmentMap(adapter: FragmentStateAdapter): LongSparseArray<Fragment> {
    return try {
        // Reads field mFragments. On failure this returns an empty map, so lookups give null.
        val field = FragmentStateAdapter::class.java.getDeclaredField("mFragments")
        field.isAccessible = true

        @Suppress("UNCHECKED_CAST")
        return field.get(adapter) as LongSparseArray<Fragment>
    } catch (e: Exception) {
        LongSparseArray()
    }
}

fun ViewPager2.getRecyclerView(): RecyclerView? {
    return try {
        // Reads field mRecyclerView, giving null if the field is missing or is not a RecyclerView.
        val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        field.isAccessible = true
        field.get(this) as? RecyclerView
    } catch (e: Exception) {
        null
    }
}

fun ViewPager2.increaseDragSlop() {
    val configuration = ViewConfiguration.get(this.context)
    // Doubles the paging touch slop, so a drag must travel twice as far before paging starts.
    val slop = configuration.scaledPagingTouchSlop * 2
    try {
        val field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        field.isAccessible = true
        // A null RecyclerView makes set throw, and that exception is only printed.
        field.set(getRecyclerView(), slop)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/*
 * Keeps a typed reference to the fragment the pager last made primary: the pager calls
 * setPrimaryItem when the shown page settles, and the override stores that page in
 * currentFragment, which stays null until the first such call.
 */
package com.veltanix.file.manager.explorer.base.widget.viewpager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

abstract class TypedFragmentPagerAdapter<T : Fragment>(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    // Reads the adapter's private current transaction field by reflection
    private val fragmentTransaction by lazy {
        FragmentPagerAdapter::class.java.getDeclaredField("c").let {
            it.isAccessible = true
            it.get(this) as FragmentTransaction
        }
    }

    var currentFragment: T? = null
        private set

    final override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // Unchecked cast: a page that is not a T is not caught here, only where currentFragment is
        // later used as a T.
        currentFragment = `object` as T
    }
}

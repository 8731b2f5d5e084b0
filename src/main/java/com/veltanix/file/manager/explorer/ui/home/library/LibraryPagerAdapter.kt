/*
 * Supplies the library pager's two pages: position 0 creates a new LibraryFragment, and any other
 * position creates a new NewFilesFragment.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class LibraryPagerAdapter(fragment: LibraryFragment2) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = 2
    override fun createFragment(position: Int): Fragment = if (position == 0) {
        LibraryFragment()
    } else {
        NewFilesFragment()
    }
}

/*
 * Gives HomeFragment's pager two pages, which FragmentStateAdapter creates on demand.
 */
package com.veltanix.file.manager.explorer.ui.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.veltanix.file.manager.explorer.ui.home.library.LibraryFragment2
import com.veltanix.file.manager.explorer.ui.home.network.NetworkFragment

class HomePagerAdapter(fragment: HomeFragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        // Position 0 is LibraryFragment2; any other index, here only 1, gives NetworkFragment.
        return when (position) {
            0 -> LibraryFragment2()
            else -> NetworkFragment()
        }
    }
}

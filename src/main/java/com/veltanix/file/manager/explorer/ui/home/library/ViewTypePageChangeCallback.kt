package com.veltanix.file.manager.explorer.ui.home.library

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ViewTypePageChangeCallback(
    private val fragment: LibraryFragment2
) : ViewPager2.OnPageChangeCallback() {
    /**
     * Throws if a page is selected while the fragment's binding is null.
     */
    override fun onPageSelected(position: Int) {
        // The view type toggle only applies to the first page.
        fragment.binding!!.ivViewType.visibility =
            if (position == 0) View.VISIBLE else View.GONE
    }
}

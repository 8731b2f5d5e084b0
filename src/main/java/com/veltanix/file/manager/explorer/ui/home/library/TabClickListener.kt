/*
 * Moves the fragment's view pager vp to the stored tab position. The fragment's binding must be
 * non-null and an AppFragmentLibraryBinding; otherwise the click throws.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.view.View
import com.veltanix.file.manager.explorer.databinding.AppFragmentLibraryBinding

class TabClickListener(
    val fragment: LibraryFragment2,
    val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        (fragment.binding!! as AppFragmentLibraryBinding).vp.currentItem = position
    }
}

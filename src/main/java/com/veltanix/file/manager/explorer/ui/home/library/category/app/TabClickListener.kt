/*
 * A click listener tied to one tab position that moves the parent's view pager to that page;
 * binding!! throws once the view is gone.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.view.View

internal class TabClickListener(
    private val fragment: CategoryAppFragment,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        with(fragment.binding!!) {
            this.vp.currentItem = position
        }
    }
}

/*
 * A long press on a row toggles the checked state at that position on the adapter given to the
 * constructor, not on the one passed to the callback.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import adapter.MultiTypeAdapter
import android.view.View
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity

class AppItemCheckListener(
    private val adapter: AppCategoryAdapter
) : MultiTypeAdapter.OnItemLongClickListener<ApkFileEntity> {
    override fun onItemLongClick(adapter: MultiTypeAdapter<*>, view: View, position: Int) {
        this.adapter.toggleChecked(position)
    }

}

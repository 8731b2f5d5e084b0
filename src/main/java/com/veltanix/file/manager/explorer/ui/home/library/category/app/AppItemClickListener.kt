/*
 * Handles a tap on an APK row by passing the position and a block to the adapter's
 * handleItemClick. For an installed package, the block asks the fragment's view model to open the
 * app. Otherwise it opens the APK file through the activity, together with the whole current list,
 * and does nothing if the fragment has no activity.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import adapter.MultiTypeAdapter
import android.view.View
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.utils.openFileItem

class AppItemClickListener(
    private val adapter: AppCategoryAdapter,
    private val fragment: BaseCategoryAppFragment
) : MultiTypeAdapter.OnItemClickListener<ApkFileEntity> {
    override fun onItemClick(adapter: MultiTypeAdapter<ApkFileEntity>, v: View, position: Int) {
        this.adapter.handleItemClick(position) {
            this.adapter.getItem(position)
                .let {
                    if (it.installed) {
                        fragment.viewModel.openApp(it)
                    } else {
                        fragment.activity?.openFileItem(item = this.adapter.getItem(position), list = this.adapter.differ.currentList)
                    }
                }
        }
    }

}

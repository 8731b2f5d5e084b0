/*
 * Refreshes the disabled menu actions. BottomMenuStateCoroutine fills the two sets on
 * Dispatchers.Default, and after it returns the sets are copied into the file view model's
 * barItems and dialogItems.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import app.filetype.FileAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateBottomMenuCoroutine(private val fragment: CategoryListFragment<CategoryListViewModel>, private val disabledMenuList: MutableSet<FileAction>, private val disabledMoreMenuList: MutableSet<FileAction>, private val checkedList: List<CategoryListViewModel.CategoryItem>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        withContext(
            Dispatchers.Default,
            BottomMenuStateCoroutine(
                checkedList,
                disabledMenuList,
                disabledMoreMenuList
            )
        )
        // This runs back on the caller's context after withContext, and toList takes a snapshot,
        // so later changes to the sets do not reach the published values.
        val menuState = fragment.fileViewModel
        menuState.barItems.value = disabledMenuList.toList()
        val moreMenuState = fragment.fileViewModel
        moreMenuState.dialogItems.value = disabledMoreMenuList.toList()
    }
}

/*
 * Draws the category screen's bottom action bar as a single FileListBottomMenuGroup. It is fed by
 * two fixed action lists, the fragment's file view model items and a MenuActionHandler that turns
 * taps into file operations.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup

class BottomBarComposable(
    private val navHeight: State<Float>,
    private val navPreferHeight: State<Float>,
    private val fragment: CategoryListFragment<CategoryListViewModel>
) {
    @Composable
    fun invoke() {
            FileListBottomMenuGroup(
                menuTypeList,
                Modifier,
                (navHeight.value - navPreferHeight.value).dp,
                fragment.fileViewModel.barItems.value,
                moreMenuTypeList,
                fragment.fileViewModel.dialogItems.value,
                MenuActionHandler(fragment),
            )
    }

    companion object {
        /** The bar's own actions; the rest sit under "More". */
        val menuTypeList = listOf(FileAction.Copy, FileAction.Cut, FileAction.Delete, FileAction.Rename, FileAction.More)
        /**
         * Overflow actions; MenuActionHandler has its own branch for each of these four.
         */
        val moreMenuTypeList = listOf(FileAction.Share, FileAction.OpenWith, FileAction.Extract, FileAction.Info)
    }
}

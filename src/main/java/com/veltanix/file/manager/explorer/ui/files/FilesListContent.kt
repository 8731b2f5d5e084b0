/*
 * Renders the file list's bottom menu group from the current values of the operate view model's
 * file actions, bar items, selection actions and dialog items. It passes a MenuActionHandler bound
 * to the same fragment as the last argument.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup

class FilesListContent(
    private val fragment: FileListFragment,
) {
    @Composable
    operator fun invoke() {
        FileListBottomMenuGroup(
                fragment.operateViewModel.fileActions.value,
                Modifier,
                0.0f.dp,
                fragment.operateViewModel.barItems.value,
                fragment.operateViewModel.selectionActions.value,
                fragment.operateViewModel.dialogItems.value,
                MenuActionHandler(fragment))
    }
}

/*
 * Builds the file list's Compose action bar by reading the fragment's view models and handing
 * state and callbacks to FileListActionBar. View mode and selected count are collected as Compose
 * state, so a new value in either flow recomposes the bar, while the menu and more-action lists
 * are read once per composition from their current values. Each callback routes back into the
 * fragment: new folders go through the operate view model, and search and refresh go through the
 * file view model.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.widget.FileListActionBar
import com.veltanix.file.manager.explorer.widget.dialog.showNewFolderDialog
import app.filetype.ViewMode

/**
 * Action bar content lambda for the file list fragment.
 * Reads view mode and selection state, then renders the FileListActionBar.
 * @param fragment The parent fragment providing all ViewModels and callbacks
 */
class FileListContentLambda(
    private val fragment: FileListFragment
) {

    @Composable
    operator fun invoke() {
        run {
            val index = FileListFragment.DEFAULT_INDEX
            // Reading .value of this state below ties the bar to the flow, so switching view mode
            // recomposes it with the new mode.
            val viewModeState = fragment.fileViewModel.viewModeFlow.collectAsState()
            val selectedIndexState = fragment.listStateModel.selectedCount.collectAsState()
            // Fixed 40dp strip across the full width.
            val modifier = Modifier.fillMaxWidth(
                    1.0f
                ).height(
                40.dp
            )
            FileListActionBar(
                modifier,
                fragment.rootPath,
                fragment.operateViewModel.menuActions.value,
                viewModeState.value as ViewMode,
                ClickEventHandler(fragment),
                fragment.operateViewModel.moreActions.value,
                fragment.listConfig,
                ShowDialogAction(fragment),
                {
                    // The dialog is attached to the fragment's child fragment manager and gets the
                    // fragment's lifecycle scope.
                    val dialogContext = fragment.childFragmentManager
                    val scope = fragment.lifecycleScope
                    // The display names passed are taken only from the FileItem entries in the
                    // differ's current list; other item kinds are filtered out.
                    showNewFolderDialog(
                        dialogContext,
                        fragment.listStateModel.differ.currentList.filterIsInstance<FileListItem.FileItem>().map { item ->
                            item.file.displayName
                        },
                        { newName ->
                            val index = FileListFragment.DEFAULT_INDEX
                            // Only the entered name is given; createNewDir is called with no
                            // parent path.
                            fragment.operateViewModel.createNewDir(newName)
                        },
                        scope
                    )
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    fragment.fileViewModel.updateEntryPosition(false, true)
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    // Flips the mode: it reads the current selection mode and sets the opposite.
                    fragment.listStateModel.setSelectionMode(!fragment.listStateModel.isSelectionMode())
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    fragment.fileViewModel.updateEntryPosition(false, true)
                },
                fragment.fileViewModel.searchQuery,
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    // Clears the query held by the file view model.
                    fragment.fileViewModel.clearSearch()
                },
                { query ->
                    val index = FileListFragment.DEFAULT_INDEX
                    // Each query string from the bar is forwarded unchanged to the search.
                    fragment.fileViewModel.search(query)
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    fragment.fileViewModel.searchQuery
                    fragment.fileViewModel.updateEntryPosition(false, true)
                },
                (selectedIndexState.value as Number).toInt() >= 0,
                (selectedIndexState.value as Number).toInt(),
                fragment.listStateModel.itemCount,
                DismissSelectionAction(fragment),
                RefreshAction2(fragment),
            )
        }
    }
}

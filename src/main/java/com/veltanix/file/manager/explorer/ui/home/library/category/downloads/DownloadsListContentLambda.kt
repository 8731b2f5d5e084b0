package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.NavBarForCategory
import app.filetype.ToolbarAction

internal class DownloadsListContentLambda(private val fragment: CategoryDownloadsListFragment) {
    @Composable
    fun Content() {
        val fileModifier1 = fragment.fileViewModel.viewModeFlow.collectAsState()
        val fileModifier = fragment.listAdapter.selectedIndexFlow.collectAsState()

        val fileModifier11 = Modifier
            .background(LocalColors.current.backgroundGray, shape = RectangleShape)
            .size(56.dp)

        NavBarForCategory(
            modifier = fileModifier11,
            categoryPath = fragment.downloadsPath,
            categoryName = stringResource(R.string.app_Downloads),
            availableActions = arrayOf<ToolbarAction>().toList(),
            viewMode = fileModifier1.value,
            onEntryClick = EntryClickHandler(fragment),
            currentSortOption = fragment.fileViewModel.fileSorter,
            onRequestDeleteSelection = DeleteSelectionRequestHandler(fragment),
            onConfirmCategoryAction = CategoryActionConfirmHandler(fragment),
            onHideOptions = HideOptionsHandler(fragment),
            onActionModeChange = ActionModeChangeHandler(fragment),
            onShowOptions = ShowOptionsHandler(fragment),
            searchQuery = fragment.fileViewModel.searchQuery,
            onHideCache = HideCacheHandler(fragment),
            onEntryLongClick = EntryLongClickHandler(fragment),
            onSortingChange = SortingChangeHandler(fragment),
            hasSelected = fileModifier.value >= 0,
            selectedItemCount = fileModifier.value,
            totalItemCount = fragment.listAdapter.itemCount,
            onSelectionMode = {
                fragment.listAdapter.setSelectionMode(false)
            },
            onSelectAllItems = {
                fragment.listAdapter.selectAllItems()
            }
        )
    }
}

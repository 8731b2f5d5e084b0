/*
 * Draws the downloads page toolbar in Compose and wires each toolbar callback to the fragment's
 * view model or list adapter. The view mode and the selection count are collected as state, so a
 * change in either recomposes the bar. Sort and search both refresh through
 * updateEntryPosition(false, false), while refresh passes true for both. The selection count
 * starts at -1, which keeps the count bar hidden until the flow emits a value of zero or more.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
        // With the initial -1, countBarVisible is false; once 3 items are checked the flow gives
        // 3, so the bar shows and checkedCount reads 3.
        val fileModifier = fragment.selectionCountFlow.collectAsState(-1)

        // A fixed 56 dp full-width strip on the theme's gray background.
        val fileModifier11 = Modifier
            .background(LocalColors.current.backgroundGray, shape = RectangleShape)
            .fillMaxWidth()
            .height(56.dp)

        // totalCount is read from the adapter when this composes, so it tracks the item count only
        // as often as the bar recomposes; the action list is always empty.
        NavBarForCategory(
            modifier = fileModifier11,
            pageName = fragment.downloadsPath,
            title = stringResource(R.string.app_Downloads),
            actions = arrayOf<ToolbarAction>().toList(),
            currListViewType = fileModifier1.value,
            onListViewTypeChange = { fragment.fileViewModel.toggleViewMode() },
            // The sorter is private to the browser view model, so no sort menu is offered here.
            fileSorter = null,
            onSortResult = { fragment.fileViewModel.updateEntryPosition(false, false) },
            onClickMultiSelect = { fragment.listAdapter.setSelectionMode(true) },
            onClickRefresh = { fragment.fileViewModel.updateEntryPosition(true, true) },
            searchKeywords = fragment.fileViewModel.searchQuery,
            onExitSearchMode = { fragment.fileViewModel.clearSearch() },
            onSearchKeywordsChange = { fragment.fileViewModel.search(it) },
            onSearch = { fragment.fileViewModel.updateEntryPosition(false, false) },
            countBarVisible = fileModifier.value >= 0,
            checkedCount = fileModifier.value,
            totalCount = fragment.listAdapter.itemCount,
            onClickExit = {
                fragment.listAdapter.setSelectionMode(false)
            },
            onClickAll = {
                fragment.listAdapter.selectAll()
            }
        )
    }
}

package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.widget.NavBarForCategory
import app.filetype.FileCategory
import app.filetype.ToolbarAction

class AppListContent(
    private val fragment: CategoryAppFragment,
) {
    @Composable
    operator fun invoke() {
        val groupPathView = fragment.viewModel.viewMode.collectAsState()
        val preferHeightPathView = fragment.viewModel.selectedPosition.collectAsState()
        val preferTopHeightPathView = fragment.viewModel.sortOrder.collectAsState()
        NavBarForCategory(
            modifier = Modifier
                .background(LocalColors.current.backgroundGray, RectangleShape)
                .fillMaxWidth()
                .height(56.dp),
            pageName = FileCategory.App.categoryName(),
            actions = listOf(*arrayOf<ToolbarAction>()),
            currListViewType = groupPathView.value,
            onListViewTypeChange = ToggleViewModeAction(fragment),
            fileSorter = fragment.viewModel.listStateHolder.value,
            onSortResult = RefreshMediaAndApkAction(fragment),
            onClickMultiSelect = NotifyParentRefreshAction(fragment),
            searchKeywords = fragment.viewModel.getSearchQuery(),
            onExitSearchMode = ClearSearchAction(fragment),
            onSearchKeywordsChange = SearchQueryUpdater(fragment),
            onSearch = RefreshAppsAction(fragment),
            countBarVisible = preferHeightPathView.value >= 0,
            checkedCount = preferHeightPathView.value,
            totalCount = preferTopHeightPathView.value,
            onClickExit = ReloadAppsAction(fragment),
            onClickAll = ScrollToTopAction(fragment),
        )
    }
}

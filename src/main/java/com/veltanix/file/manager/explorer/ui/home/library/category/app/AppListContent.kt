/*
 * Draws the app screen's category toolbar in Compose. It turns three view model flows into Compose
 * state and passes them to NavBarForCategory, together with action objects that each hold the
 * fragment. The search query and list state are also read from the view model. Because of
 * collectAsState, a change in view mode, selected position or sort order recomposes the bar with
 * the new values.
 */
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
        // selectedPosition feeds two arguments below. One is a flag that is true only when the
        // position is 0 or more, so -1 gives false. The other is the raw position, passed right
        // after it.
        val preferHeightPathView = fragment.viewModel.selectedPosition.collectAsState()
        val preferTopHeightPathView = fragment.viewModel.sortOrder.collectAsState()
        NavBarForCategory(
            Modifier
                .background(LocalColors.current.backgroundGray, RectangleShape)
                .fillMaxWidth()
                .height(56.dp),
            FileCategory.App.categoryName(),
            "",
            listOf(*arrayOf<ToolbarAction>()),
            groupPathView.value,
            ToggleViewModeAction(fragment),
            fragment.viewModel.listStateHolder.value,
            null,
            null,
            RefreshMediaAndApkAction(fragment),
            NotifyParentRefreshAction(fragment),
            {},
            fragment.viewModel.getSearchQuery(),
            ClearSearchAction(fragment),
            SearchQueryUpdater(fragment),
            RefreshAppsAction(fragment),

            preferHeightPathView.value >= 0,
            preferHeightPathView.value,
            preferTopHeightPathView.value,
            ReloadAppsAction(fragment),
            ScrollToTopAction(fragment),
        )
    }
}

package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup

@Composable
internal fun ComposeNavBarContent(
    fragment: CategoryAppListForInstalledFragment,
    navHeightState: State<Float>,
    navPreferHeightState: State<Float>,
) {
    val bottomPadding = navHeightState.value - navPreferHeightState.value
    FileListBottomMenuGroup(
        enabledMenus = listOf(),
        filesSelected = fragment.viewModel.checkedState.value,
        extraBottomHeight = bottomPadding,
        onItemClickListener = remember(fragment) { MenuItemClickHandler(fragment) },
    )
}

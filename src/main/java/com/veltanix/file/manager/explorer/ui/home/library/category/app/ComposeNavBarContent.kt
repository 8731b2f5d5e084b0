/*
 * Draws the bottom operation menu for the installed-app list. Disabled actions come from the
 * fragment's checkedState. The extra bottom padding is the nav height minus the preferred nav
 * height, for example 64 − 48 = 16 dp.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup

@Composable
internal fun ComposeNavBarContent(
    fragment: CategoryAppListForInstalledFragment,
    navHeightState: State<Float>,
    navPreferHeightState: State<Float>,
) {
    val bottomPadding = navHeightState.value - navPreferHeightState.value
    FileListBottomMenuGroup(
        // The four actions MenuItemClickHandler handles for installed apps.
        menuTypeList = listOf(FileAction.Share, FileAction.Backup, FileAction.Info, FileAction.Uninstall),
        disabledMenuList = fragment.viewModel.checkedState.value,
        extraPaddingBottom = bottomPadding.dp,
        onClick = remember(fragment) { MenuItemClickHandler(fragment) },
    )
}

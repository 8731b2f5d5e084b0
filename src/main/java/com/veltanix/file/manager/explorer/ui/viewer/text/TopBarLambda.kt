/*
 * Composes the text viewer's top bar by passing every title, menu-state and callback argument
 * unchanged to FileNameTitleBar.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.Composable
import app.filetype.FileAction

@Composable
internal fun TopBarLambda(
    title: String,
    moreEnable: Boolean,
    menuPopExpand: Boolean,
    disabledMenuList: List<FileAction>,
    showMenuPop: () -> Unit,
    dismissMenuPop: () -> Unit,
    onClickPop: (FileAction) -> Unit
) {
    FileNameTitleBar(
        title = title,
        moreEnable = moreEnable,
        menuPopExpand = menuPopExpand,
        disabledMenuList = disabledMenuList,
        showMenuPop = showMenuPop,
        dismissMenuPop = dismissMenuPop,
        onClickPop = onClickPop
    )
}

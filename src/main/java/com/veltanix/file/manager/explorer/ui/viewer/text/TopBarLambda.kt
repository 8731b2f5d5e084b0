package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.Composable
import menu.StringItemMenu

/**
 * Passes every argument unchanged to FileNameTitleBar.
 */
@Composable
internal fun TopBarLambda(
    title: String,
    moreEnable: Boolean,
    menuPopExpand: Boolean,
    disabledMenuList: List<StringItemMenu>,
    showMenuPop: () -> Unit,
    dismissMenuPop: () -> Unit,
    onClickPop: (StringItemMenu) -> Unit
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

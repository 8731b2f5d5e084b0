/*
 * Draws the top bar's 56dp "more" button, whose tint and enabled state follow moreEnable, and
 * hosts the popup menu inside the button's content. Clicking the button only calls showMenuPop, so
 * the caller has to switch menuPopExpand on for the menu to open. Picks from menuList go to
 * onClickPop, and dismissals go to dismissMenuPop.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.utils.popup.showPopupMenu
import com.veltanix.file.manager.explorer.widget.TfIconButton
import app.filetype.FileAction

/**
 * 顶部菜单栏
 *
 * @param moreEnable                  是否可用
 * @param showMenuPop                 显示菜单列表
 * @param menuPopExpand               菜单弹窗状态
 * @param dismissMenuPop              取消菜单列表
 * @param menuList                    菜单列表数据
 * @param onClickPop                  菜单列表点击回调
 */
@Composable
fun TopBarActions(
    moreEnable: Boolean,
    showMenuPop: () -> Unit,
    menuPopExpand: Boolean,
    dismissMenuPop: () -> Unit,
    menuList: List<FileAction>,
    onClickPop: (FileAction) -> Unit
) {
    // When moreEnable is false, the button ignores clicks and takes the theme's disabled color
    // instead of white.
    TfIconButton(
        size = 56.dp,
        icon = R.drawable.app_svg_menu_bottom_more,
        iconSize = 24.dp,
        tint = if (moreEnable) Color.White else LocalColors.current.disabled,
        rippleColor = LocalColors.current.rippleColorForVideo,
        enabled = moreEnable,
        onClick = showMenuPop
    ) {
        // The menu's open state comes only from menuPopExpand; the click itself does not open it.
        showPopupMenu(
            menuPopExpand, Alignment.TopEnd, DpOffset((-5).dp, 5.dp),
            onDismissRequest = dismissMenuPop, menuList = menuList,
            onClick = onClickPop
        )
    }
}

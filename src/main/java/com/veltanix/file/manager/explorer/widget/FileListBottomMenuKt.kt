/*
 * Draws the bottom action bar for a file list. FileListBottomMenuGroup places one equal-width cell
 * per requested FileAction, and FileListBottomMenu turns each action into an icon and a label.
 * Tapping a cell passes its action to the caller, except More, which only sets a remembered flag
 * that shows a popup of extra actions. The popup gets the same onClick, so picks made there reach
 * the caller the same way, and dismissing it clears the flag. Disabled actions stay visible but
 * greyed and cannot be clicked.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.utils.popup.showPopupMenu
import app.filetype.FileAction

/**
 * Draws one cell. As a RowScope extension it can use weight(1f, true), so every cell in the row
 * gets an equal share of the width. When enabled is false, clicks are switched off and both the
 * icon and the label use the disabled colour.
 */
@Composable
fun RowScope.FileListBottomMenu(
    menuType: FileAction = FileAction.OpenWith,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    val colors = LocalColors.current
    val typography = LocalTypography.current
    Column(
        Modifier
            .weight(1f, true)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This when has no else branch, so a new FileAction value will not compile until it gets
        // an icon here. Settings and Edit use icons from outside the bottom-menu set.
        val icon = when (menuType) {
            FileAction.Copy -> R.drawable.app_svg_menu_bottom_copy
            FileAction.Cut -> R.drawable.app_svg_menu_bottom_cut
            FileAction.Delete -> R.drawable.app_svg_menu_bottom_delete
            FileAction.Rename -> R.drawable.app_svg_menu_bottom_rename
            FileAction.More -> R.drawable.app_svg_menu_bottom_more
            FileAction.Share -> R.drawable.app_svg_menu_bottom_share
            FileAction.Backup -> R.drawable.app_svg_menu_bottom_backup
            FileAction.Extract -> R.drawable.app_svg_menu_bottom_extract
            FileAction.Info -> R.drawable.app_svg_menu_bottom_info
            FileAction.Uninstall -> R.drawable.app_svg_menu_bottom_uninstall
            FileAction.Compress -> R.drawable.app_svg_menu_bottom_compress
            FileAction.Settings -> R.drawable.app_svg_setting
            FileAction.OpenWith -> R.drawable.app_svg_menu_bottom_open_with
            FileAction.Edit -> R.drawable.app_svg_edit_pen
            FileAction.OpenAs -> R.drawable.app_svg_menu_bottom_open_as
        }
        // The content description is null because the label below already names the action.
        Image(
            painterResource(id = icon), null, Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(
                if (enabled) colors.iconTint else colors.disabled // 根据 enabled 设置颜色
            )
        )
        // The labels use the same exhaustive mapping as the icons, so each action always has both.
        val title = when (menuType) {
            FileAction.Copy -> R.string.app_Copy
            FileAction.Cut -> R.string.app_Cut
            FileAction.Delete -> R.string.app_Delete
            FileAction.Rename -> R.string.app_Rename
            FileAction.More -> R.string.app_More
            FileAction.Share -> R.string.app_Share
            FileAction.Backup -> R.string.app_Backup
            FileAction.Extract -> R.string.app_Extract
            FileAction.Info -> R.string.app_Info
            FileAction.Uninstall -> R.string.app_Uninstall
            FileAction.Compress -> R.string.app_Compress
            FileAction.Settings -> R.string.app_Settings
            FileAction.OpenWith -> R.string.app_Open_with
            FileAction.Edit -> R.string.app_Edit
            FileAction.OpenAs -> R.string.app_Open_as
        }
        Text(
            text = stringResource(id = title),
            color = if (enabled) colors.font1 else colors.disabled,
            style = typography.textStyleContent1
        )
    }
}

/**
 * Builds the bar from menuTypeList. Actions listed in disabledMenuList are greyed in the bar, and
 * actions in disabledMoreMenuList are greyed in the popup. extraPaddingBottom comes after
 * bottomMenuBarStyle in the modifier chain.
 */
@Composable
fun FileListBottomMenuGroup(
    menuTypeList: List<FileAction>,
    modifier: Modifier = Modifier,
    extraPaddingBottom: Dp = 0.dp,
    disabledMenuList: List<FileAction> = listOf(),
    moreMenuTypeList: List<FileAction> = listOf(),
    disabledMoreMenuList: List<FileAction> = listOf(),
    onClick: (FileAction) -> Unit = {}
) {
    // Holds whether the popup is open. It survives recomposition and belongs to this group only.
    var moreMenuExpanded by remember { (mutableStateOf(false)) }
    Row(
        modifier
            .fillMaxWidth()
            .bottomMenuBarStyle()
            .padding(bottom = extraPaddingBottom)
    ) {
        // Cells follow list order, and a duplicate action is drawn twice. For example,
        // menuTypeList [Copy, Delete] with disabledMenuList [Delete] shows Delete greyed.
        menuTypeList.forEach {
            val enabled = !disabledMenuList.contains(it)
            FileListBottomMenu(
                it, enabled = enabled,
                onClick = {
                    when (it) {
                        // More never reaches the caller's onClick; it only opens the popup. If
                        // More is disabled, its cell cannot be clicked, so the popup cannot open.
                        FileAction.More -> {
                            moreMenuExpanded = true
                        }

                        else -> {
                            onClick(it)
                        }
                    }
                }
            )
        }

        val typography = LocalTypography.current
        // Called on every recomposition. Whether the popup shows depends only on moreMenuExpanded,
        // and its entries come from moreMenuTypeList.
        showPopupMenu(
            expanded = moreMenuExpanded,
            expandFrom = Alignment.BottomEnd,
            offset = DpOffset(2000.dp, 10.dp),
            textStyle = typography.textStyleContent2,
            itemPadding = PaddingValues(8.dp, 4.dp),
            onDismissRequest = { moreMenuExpanded = false },
            menuList = moreMenuTypeList,
            disabledMenuList = disabledMoreMenuList,
            onClick = onClick
        )
    }
}

/*
 * Builds a Compose popup that lists file actions. showPopupMenu maps each FileAction in menuList
 * to a localized label and a drawable, then draws one row per action with drawMenuItem inside a
 * PopupMenu. The caller controls when the popup shows and closes through expanded and
 * onDismissRequest. Clicking a row first asks for dismissal and then reports the chosen action.
 * Actions listed in disabledMenuList stay visible but cannot be clicked.
 */
package com.veltanix.file.manager.explorer.utils.popup

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.popup.PopupMenu
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import app.filetype.FileAction

/**
 * Rows follow the order of menuList, one per entry, duplicates included. The theme-based defaults
 * are read from LocalColors and LocalTypography during composition, so they follow the current
 * theme unless the caller overrides them. An entry in disabledMenuList that is not in menuList
 * draws nothing.
 */
@Composable
fun showPopupMenu(
    expanded: Boolean,
    expandFrom: Alignment,
    offset: DpOffset = DpOffset.Zero,

    iconTintColor: Color = LocalColors.current.iconTint,
    textStyle: TextStyle = LocalTypography.current.textStyleContent2,
    textTintColor: Color = LocalColors.current.font1,
    itemPadding: PaddingValues = PaddingValues(8.dp),

    onDismissRequest: () -> Unit,
    menuList: List<FileAction>,
    disabledMenuList: List<FileAction> = emptyList(),
    onClick: (FileAction) -> Unit,
) {
    PopupMenu(
        expanded = expanded,
        expandFrom = expandFrom,
        offset = offset,
        onDismissRequest = onDismissRequest,
    ) {
        menuList.forEach {
            // The pair holds the label first and the drawable id second. Labels come from
            // stringResource during composition, so they follow the current locale. Settings and
            // Edit take icons from outside the menu_bottom drawable set.
            val l = when (it) {
                FileAction.Copy -> {
                    stringResource(R.string.app_Copy) to R.drawable.app_svg_menu_bottom_copy
                }

                FileAction.Cut -> {
                    stringResource(R.string.app_Cut) to R.drawable.app_svg_menu_bottom_cut
                }

                FileAction.Delete -> {
                    stringResource(R.string.app_Delete) to R.drawable.app_svg_menu_bottom_delete
                }

                FileAction.Rename -> {
                    stringResource(R.string.app_Rename) to R.drawable.app_svg_menu_bottom_rename
                }

                FileAction.More -> {
                    stringResource(R.string.app_More) to R.drawable.app_svg_menu_bottom_more
                }

                FileAction.Share -> {
                    stringResource(R.string.app_Share) to R.drawable.app_svg_menu_bottom_share
                }

                FileAction.Backup -> {
                    stringResource(R.string.app_Backup) to R.drawable.app_svg_menu_bottom_backup
                }

                FileAction.Extract -> {
                    stringResource(R.string.app_Extract) to R.drawable.app_svg_menu_bottom_extract
                }

                FileAction.Info -> {
                    stringResource(R.string.app_Info) to R.drawable.app_svg_menu_bottom_info
                }

                FileAction.Uninstall -> {
                    stringResource(R.string.app_Uninstall) to R.drawable.app_svg_menu_bottom_uninstall
                }

                FileAction.Compress -> {
                    stringResource(R.string.app_Compress) to R.drawable.app_svg_menu_bottom_compress
                }

                FileAction.Settings -> {
                    stringResource(R.string.app_Settings) to R.drawable.app_svg_setting
                }

                FileAction.OpenWith -> {
                    stringResource(R.string.app_Open_with) to R.drawable.app_svg_menu_bottom_open_with
                }

                FileAction.Edit -> {
                    stringResource(R.string.app_Edit) to R.drawable.app_svg_edit_pen
                }

                FileAction.OpenAs -> {
                    stringResource(R.string.app_Open_as) to R.drawable.app_svg_menu_bottom_open_as
                }

                else -> {
                    "" to -1
                }
            }

            // enabled is a list membership test, so disabling Delete greys out only the Delete
            // row. The click lambda calls onDismissRequest before onClick, so the caller is asked
            // to hide the menu before it handles the action.
            drawMenuItem(
                icon = l.second,
                iconTintColor = iconTintColor,
                label = l.first,

                textStyle = textStyle,
                textTintColor = textTintColor,

                enabled = !disabledMenuList.contains(it),

                onClick = {
                    onDismissRequest()
                    onClick(it)
                },

                itemPadding = itemPadding
            )
        }
    }
}

/**
 * Draws one menu row: a 24dp tinted icon, an 8dp gap, then the label, all in a full-width
 * clickable Row. Both the icon and the text switch to the theme's disabled color when enabled is
 * false, and the click handler is then inactive.
 */
@Composable
fun drawMenuItem(
    @DrawableRes icon: Int = R.drawable.app_svg_copy,
    iconTintColor: Color = Color.Black,
    label: String = "",
    textTintColor: Color = Color.Black,
    textStyle: TextStyle = LocalTypography.current.textStyleContent2,
    enabled: Boolean = true,
    itemPadding: PaddingValues = PaddingValues(8.dp),

    onClick: () -> Unit = {},
) {
    // clickable comes before the padding modifiers, so the touch area includes the padding. The
    // extra end padding adds to itemPadding: with the default 8dp on every side, a row has 16dp at
    // its end and 8dp on the other sides.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(itemPadding)
            .padding(end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Disabled items keep their place but use the theme's disabled color
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp),
            colorFilter = ColorFilter.tint(
                if (enabled) iconTintColor else LocalColors.current.disabled
            ),
        )
        // The 34dp minimum height sets the row's floor. With the default padding, a row is at
        // least 34 + 8 + 8 = 50dp tall, even when the label is empty.
        Text(
            text = label,
            modifier = Modifier.heightIn(min = 34.dp),
            color = if (enabled) textTintColor else LocalColors.current.disabled,
            style = textStyle,
        )
    }
}

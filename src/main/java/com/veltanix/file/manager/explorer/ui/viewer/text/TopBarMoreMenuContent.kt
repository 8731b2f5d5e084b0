/*
 * Renders a 56 dp more button as a TfButton whose content slot hosts a MenuIconButtonContent
 * popup, so the menu is anchored to the button. All state comes in through the constructor:
 * moreEnable decides both whether the button is enabled and its tint, showMenuPop runs on click,
 * and the remaining values pass unchanged to the popup, with dirty moved to the last argument.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.TfButton
import app.filetype.FileAction

class TopBarMoreMenuContent(
    private val moreEnable: Boolean,
    private val showMenuPop: () -> Unit,
    private val dirty: Int,
    private val menuPopExpand: Boolean,
    private val dismissMenuPop: () -> Unit,
    private val disabledMenuList: List<FileAction>,
    private val onClickPop: (FileAction) -> Unit
) {
    @Composable
    fun Content(
        scope: RowScope
    ) {
        // The more button; its content slot holds the popup menu, so the menu opens from it.
        TfButton(
            width = 56.0f.dp,
            height = 56.0f.dp,
            icon = R.drawable.app_svg_menu_bottom_more,
            iconWidth = 24.0f.dp,
            iconHeight = 24.0f.dp,
            tint = if (moreEnable) {
                LocalColors.current.iconTint
            } else {
                // When moreEnable is false the icon takes the theme's disabled color, matching
                // enabled = false, so the button both looks and acts inactive.
                LocalColors.current.disabled
            },
            enabled = moreEnable,
            onClick = showMenuPop,
            content = {
                MenuIconButtonContent(
                    menuPopExpand, dismissMenuPop, disabledMenuList, onClickPop, dirty
                ).Content(this)
            }
        )
    }
}

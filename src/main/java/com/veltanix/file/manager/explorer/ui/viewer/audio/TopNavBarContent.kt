package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.TfButton

/**
 * Action icons of the top navigation bar: the play-list button and the overflow menu button.
 */
internal class TopNavBarContent(
  private val enable: Boolean,
  private val onCLickPlayList: Function0<Unit>,
  private val showMenuPop: Function0<Unit>,
  private val menuPopExpand: Boolean,
  private val dismissMenuPop: Function0<Unit>,
  private val menuList: List<FileAction>,
  private val onClickPop: Function1<FileAction, Unit>,
) {
  @Composable
  operator fun invoke(scope: RowScope) {
      // Each button is 40 with a 24 icon, leaving 8 of space on every side: (40 - 24) / 2.
      val iconSize = 40.dp
      val iconInnerSize = 24.dp
      val playColor =
        if (enable) {
          LocalColors.current.iconTint
        } else {
          // When disabled, a fixed colour replaces the theme tint.
          Color(4291612110L)
        }
      TfButton(
        Modifier,
        iconSize,
        iconSize,
        R.drawable.app_svg_play_list,
        iconInnerSize,
        iconInnerSize,
        playColor,
        false,
        enabled = enable,
        onClick = onCLickPlayList,
      )
      // Of the four padding values only the end one is non-zero, adding 8 beside the menu button.
      val modifier =
        Modifier.padding(
          end = 8.dp,
        )
      val menuColor =
        if (enable) {
          LocalColors.current.iconTint
        } else {
          Color(4291612110L)
        }
      // The popup menu is the content of the more button, so it anchors to it.
      TfButton(
        modifier,
        iconSize,
        iconSize,
        R.drawable.app_svg_menu_bottom_more,
        iconInnerSize,
        iconInnerSize,
        menuColor,
        false,
        enabled = enable,
        onClick = showMenuPop,
      ) {
        MenuPopContent(
          menuPopExpand,
          dismissMenuPop,
          menuList,
          onClickPop,
        )(this)
      }
  }
}

/*
 * Carries the menu state and callbacks that the overflow button's content needs to show the popup.
 * Visibility follows menuPopExpand, and closing goes through dismissMenuPop.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.utils.popup.showPopupMenu

/**
 * Composable content of the overflow menu button: shows the popup menu.
 */
internal class MenuPopContent(
  private val menuPopExpand: Boolean,
  private val dismissMenuPop: Function0<Unit>,
  private val menuList: List<FileAction>,
  private val onClickPop: Function1<FileAction, Unit>,
) {
  @Composable
  operator fun invoke(scope: BoxScope) {
      // The BoxScope receiver is unused. The popup sits at the top-end corner, shifted 5 dp left
      // and 5 dp down.
      showPopupMenu(
        menuPopExpand,
        Alignment.TopEnd,
        DpOffset((-5).dp, 5.dp),
        onDismissRequest = dismissMenuPop,
        menuList = menuList,
        onClick = onClickPop,
      )
  }
}

/*
 * Shows the document view's more-actions popup menu. The Compose caller owns the expanded flag, so
 * this class only forwards it. Dismissal and item clicks go back to the callbacks it was given.
 * Items in disabledMenuList are passed through to showPopupMenu to be shown disabled.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.utils.popup.showPopupMenu

class MenuIconButtonContent(
    private val menuPopExpand: Boolean,
    private val dismissMenuPop: Function0<Unit>,
    private val disabledMenuList: List<FileAction>,
    private val onClickPop: Function1<FileAction, Unit>,
    private val changed: Int
) {

    @Composable
    fun Content(
        scope: BoxScope
    ) {
        // The document view's more menu: the two actions OperateBarClickHandler handles.
        val menuList = listOf(FileAction.Share, FileAction.Settings)

        // The popup opens from the top-end corner of the anchor and shows only while menuPopExpand
        // is true.
        showPopupMenu(
            expanded = menuPopExpand,
            expandFrom = Alignment.TopEnd,
            onDismissRequest = dismissMenuPop,
            menuList = menuList,
            disabledMenuList = disabledMenuList,
            onClick = onClickPop
        )
    }
}

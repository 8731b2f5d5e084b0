/*
 * Composable content object for a list dialog: invoking it renders ListDialogItems, whose clicks
 * dismiss thisApply before passing the index to onClick.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

internal class ListDialogContent(
    private val title: String,
    private val itemList: List<String>,
    private val thisApply: ComposeDialog,
    private val onClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        ListDialogItems(title, itemList, ItemClickAction(thisApply, onClick))
    }
}

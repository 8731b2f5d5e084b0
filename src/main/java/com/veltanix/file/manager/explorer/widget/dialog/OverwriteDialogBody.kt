/*
 * Renders OverwriteDialog for one conflicting name and binds its three buttons to thisRun.
 * Keep-both and replace are wrapped so the dialog is dismissed before the caller's callback
 * receives the apply-to-all flag, while cancel goes through DismissAndCancelAction with the same
 * dialog.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog

class OverwriteDialogBody(
    private val fileName: String,
    private val isDir: Boolean,
    private val showExecuteAll: Boolean,
    private val thisRun: ComposeDialog,
    private val onClickCancel: () -> Unit,
    private val onClickBothKeep: (applyToAll: Boolean) -> Unit,
    private val onClickReplace: (applyToAll: Boolean) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The handler objects are rebuilt on each recomposition; they hold only val references, so
        // nothing is lost by recreating them.
        OverwriteDialog(
            fileName = fileName,
            isDir = isDir,
            showExecuteAll = showExecuteAll,
            onClickCancel = DismissAndCancelAction(
                dialog = thisRun,
                onClickCancel = onClickCancel,
            ),
            onClickBothKeep = KeepBothClickHandler(
                thisRun = thisRun,
                onClickBothKeep = onClickBothKeep,
            ),
            onClickReplace = ReplaceClickHandler(
                thisRun = thisRun,
                onClickReplace = onClickReplace,
            ),
        )
    }
}

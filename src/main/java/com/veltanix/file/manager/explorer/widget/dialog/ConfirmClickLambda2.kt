/*
 * A callback that runs the state's validator and, only when it passes, launches confirmInput in
 * the given scope.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmClickLambda2(
    private val state: InputDialogState,
    private val scope: CoroutineScope,
    private val onConfirm: suspend (String) -> Boolean,
    private val presetFileExt: String,
    private val dialog: ComposeDialog
):Function0<Unit> {
    override fun invoke() {
        // A failed check returns before launching, so onConfirm never runs and the dialog stays
        // open.
        if (!state.validator()) return
        scope.launch {
            confirmInput(state, presetFileExt,onConfirm, dialog)
        }
    }
}

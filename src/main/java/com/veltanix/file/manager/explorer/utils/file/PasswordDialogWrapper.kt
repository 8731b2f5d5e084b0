package com.veltanix.file.manager.explorer.utils.file

import com.renrafen.lib.filemanager.zip.extract.FileExtractor
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.launch

/**
 * Dialog body for an archive password. The continuation gets true once the password verifies, or
 * false on cancel.
 */
class PasswordDialogWrapper(
    private val fieldValue: MutableState<TextFieldValue>,
    private val errorValue: MutableState<String>,
    private val dialog: ComposeDialog,
    private val extractor: FileExtractor,
    private val scope: CoroutineScope,
    private val continuation: Continuation<Boolean>
) : @Composable () -> Unit {
    private val resumed = AtomicBoolean(false)

    @Composable
    override fun invoke() {
        TFTheme {
            PasswordDialog(
                value = fieldValue.value,
                errorMessage = errorValue.value,
                onValueChange = { fieldValue.value = it },
                onConfirm = {
                    scope.launch {
                        // A failed check, or one that found the password wrong (false, as for an
                        // archive whose names are encrypted too), leaves the dialog open with the
                        // wrong-password message, so the user can try again.
                        val flag =
                            extractor.verifyPassword(fieldValue.value.text)
                        if (flag.getOrNull() != true) {
                            errorValue.value =
                                dialog.getString(R.string.app_Wrong_Password)
                        }
                        if (flag.getOrNull() == true) {
                            // Cannot throw here, because the value was checked just above.
                            flag.getOrThrow()
                            dialog.dismiss()
                            // Only the first of this branch and onCancel resumes the
                            // continuation; later taps are ignored.
                            if (resumed.compareAndSet(false, true)) continuation.resume(true)
                        }
                    }
                },
                onCancel = {
                    if (resumed.compareAndSet(false, true)) continuation.resume(false)
                    dialog.dismiss()
                }
            )
        }
    }
}

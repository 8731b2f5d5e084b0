/*
 * Builds and shows a Compose dialog that asks whether to replace an existing file or folder, or
 * keep both. OverwriteDialog draws the layout and keeps the "execute all" checkbox state itself.
 * Both answer buttons pass the checkbox value to their callback, while the close button calls
 * onClickCancel without it. showOverwriteDialog creates a non-cancelable ComposeDialog with a side
 * margin and sets its content to an OverwriteDialog. It wraps the caller's three callbacks so each
 * wrapper dismisses the dialog and at most one answer reaches the caller.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.widget.checkboxWithLabel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reads the checkbox state. It is called during composition for the checkbox display and again
 * inside the click lambdas, so a tap sees the value current at that moment.
 */
fun isExecuteAllChecked(checked: MutableState<Boolean>) = checked.value

@Composable
fun OverwriteDialog(
    fileName: String = "",
    isDir: Boolean = false,
    showExecuteAll: Boolean = false,
    onClickCancel: () -> Unit,
    onClickBothKeep: (Boolean) -> Unit,
    onClickReplace: (Boolean) -> Unit
) {
    // Remembered only within this composition and read nowhere else. It starts as false each time
    // the composable enters composition, and a choice is not kept after the dialog is gone.
    val executeAllChecked = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.background(LocalColors.current.background, RoundedCornerShape(20.dp))
    ) {
        // The close button sits in the Box's top-end corner, layered with the Column. It uses
        // onClickCancel directly, so cancelling never looks at the checkbox.
        TfButton(
            modifier = Modifier.align(Alignment.TopEnd),
            width = 48.dp,
            height = 48.dp,
            icon = R.drawable.app_svg_close,
            iconWidth = 24.dp,
            iconHeight = 24.dp,
            tint = Color(0xFF4C6C7B),
            onClick = onClickCancel
        )

        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                modifier = Modifier.padding(start = 24.dp, top = 24.dp),
                text = stringResource(R.string.app_Overwrite),
                color = LocalColors.current.font1,
                style = LocalTypography.current.textStyleHeadDisplay1,
            )

            // isDir picks the folder or file message, and fileName is formatted into it. Text that
            // overflows is cut with an ellipsis.
            Text(
                modifier = Modifier.padding(start = 24.dp, top = 5.dp, end = 24.dp),
                text = if (isDir) stringResource(
                    R.string.app_overwrite_dialog_content_for_folder,
                    fileName
                ) else stringResource(
                    R.string.app_overwrite_dialog_content_for_file,
                    fileName
                ),
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleContent1,
                overflow = TextOverflow.Ellipsis
            )

            // The checkbox appears only when showExecuteAll is true. When it is hidden, nothing
            // can toggle the state, so both answers pass false.
            if (showExecuteAll) {
                checkboxWithLabel(
                    modifier = Modifier.padding(start = 24.dp, top = 8.dp),
                    label = stringResource(R.string.app_Execute_all),
                    checked = isExecuteAllChecked(executeAllChecked)
                ) {
                    // Toggles the "execute all" choice
                    executeAllChecked.value = !isExecuteAllChecked(executeAllChecked)
                }
            }

            // The answer row is aligned to the end of the column, with Keep both before Replace.
            Row(
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 16.dp, end = 16.dp, bottom = 16.dp)
            ) {
                Text(
                    modifier = Modifier
                        .clickable {
                            // The flag is read at tap time, so a toggle made just before the tap
                            // is passed on.
                            onClickBothKeep.invoke(isExecuteAllChecked(executeAllChecked))
                        }
                        .padding(8.dp),
                    text = stringResource(R.string.app_Bothkeep),
                    style = LocalTypography.current.textStyleHeadDisplay1,
                    color = LocalColors.current.primary600
                )

                Spacer(
                    Modifier.width(8.dp)
                )

                Text(
                    modifier = Modifier
                        .clickable {
                            // The flag is read here the same way as for Keep both.
                            onClickReplace.invoke(isExecuteAllChecked(executeAllChecked))
                        }
                        .padding(8.dp),
                    text = stringResource(R.string.app_Replace),
                    style = LocalTypography.current.textStyleHeadDisplay1,
                    color = LocalColors.current.primary600
                )
            }
        }
    }
}

/**
 * This is an extension on the FragmentManager that will host the dialog. It returns nothing, and
 * the user's choice comes back only through the three callbacks.
 */
fun FragmentManager.showOverwriteDialog(
    fileName: String,
    isDir: Boolean,
    showExecuteAll: Boolean,
    onClickCancel: () -> Unit,
    onClickBothKeep: (Boolean) -> Unit,
    onClickReplace: (Boolean) -> Unit
) {
    val dialog = ComposeDialog()
    dialog.cancelable = false
    // 24dp converted to pixels
    dialog.widthMargin = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        24f,
        Resources.getSystem().displayMetrics
    ).toInt()
    // Each wrapper dismisses first, so the dialog is already closed even if the caller's callback
    // throws. Only the first answer is passed on; another tap before the dialog closes is ignored.
    val answered = AtomicBoolean(false)
    // The content is assigned as a lambda, so the layout is built only when the dialog composes
    // it. Each wrapper captures this dialog instance and the shared answered flag, so a second
    // dialog shown later gets its own flag.
    dialog.content = {
        TFTheme {
            OverwriteDialog(
                fileName,
                isDir,
                showExecuteAll,
                onClickCancel = {
                    dialog.dismiss()
                    if (answered.compareAndSet(false, true)) onClickCancel.invoke()
                },
                onClickBothKeep = { executeAll ->
                    dialog.dismiss()
                    if (answered.compareAndSet(false, true)) onClickBothKeep.invoke(executeAll)
                },
                onClickReplace = { executeAll ->
                    dialog.dismiss()
                    if (answered.compareAndSet(false, true)) onClickReplace.invoke(executeAll)
                }
            )
        }
    }
    // It is shown only after cancelable, widthMargin and content are all set, so the dialog is
    // fully configured when handed to this FragmentManager.
    dialog.showSafely(this)
}

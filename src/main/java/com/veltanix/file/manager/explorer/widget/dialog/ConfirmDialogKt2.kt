/*
 * Draws a confirmation dialog inside TfDialog, with a title, a message and a cancel/confirm button
 * row. Whether it shows is set by expanded, and an outside dismissal goes to onDismissRequest.
 * Title and content are stacked in a full-width Column, with the buttons from ConfirmationDialog
 * placed below them. Colors and text styles are read from LocalColors and LocalTypography during
 * composition, so the dialog follows whatever theme supplies those locals.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.base.widget.dialog.TfDialog
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * Every parameter has a default, so a bare call gets placeholder text and empty callbacks. The
 * function never changes expanded itself, so hiding the dialog after a click is up to the caller.
 */
@Composable
fun ConfirmDialog(
    expanded: Boolean = true,
    title: String = "这是弹窗的标题",
    content: String = "这是弹窗的内容这是弹窗的内容这是弹窗的内容",
    cancelText: String = "Don't Save",
    confirmText: String = "Save",
    onClickCancel: () -> Unit = {},
    onClickConfirm: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    TfDialog(
        modifier =
            Modifier.run {
                // Padding comes before background, so the 24 dp side inset is left undrawn and the
                // rounded 20 dp background fills only the area inside it.
                padding(horizontal = 24.dp)
                    .background(
                        color = LocalColors.current.background,
                        shape = RoundedCornerShape(20.dp),
                    )
            },
        onDismissRequest = onDismissRequest,
        expanded = expanded,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = title,
                    style = LocalTypography.current.textStyleHeadDisplay1,
                    modifier =
                        Modifier.padding(
                            start = 24.dp,
                            top = 24.dp,
                            end = 24.dp,
                        ),
                    color = LocalColors.current.font1,
                )
                // Only 7 dp of top padding separates the message from the title, and the message
                // has no bottom padding. The gap below it comes from the 16 dp padding around the
                // button row.
                Text(
                    text = content,
                    style = LocalTypography.current.textStyleContent2,
                    modifier =
                        Modifier.padding(
                            start = 24.dp,
                            end = 24.dp,
                            top = 7.dp,
                        ),
                    color = LocalColors.current.font2,
                )

                // Alignment.End pushes the buttons to the trailing edge of the full-width Column.
                // Note that onClickConfirm is passed in as onClickOk.
                ConfirmationDialog(
                    modifier =
                        Modifier
                            .padding(16.dp)
                            .align(Alignment.End),
                    cancelText = cancelText,
                    confirmText = confirmText,
                    onClickCancel = onClickCancel,
                    onClickOk = onClickConfirm,
                )
            }
        },
    )
}

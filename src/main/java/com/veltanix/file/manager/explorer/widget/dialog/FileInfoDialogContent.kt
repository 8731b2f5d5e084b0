/*
 * Shows a dialog with a file's display name, its size and, when known, a folder and file count,
 * plus a cancel button. Two string states start empty and are filled by FileInfoDialogLoader,
 * which runs from an effect keyed on the same entity. Each write to those states recomposes the
 * matching text. The loader runs in the effect's coroutine scope, so switching entities or leaving
 * the composition cancels a load that is still running.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity

@Composable
fun FileInfoDialog(
    fileEntity: BaseFileEntity,
    onDismissRequest: () -> Unit,
) {
    // Keyed on fileEntity, so a new entity gets fresh empty state instead of briefly showing the
    // previous file's values while its own load runs.
    val currFileContentsStr = remember(fileEntity) {
        mutableStateOf("")
    }
    val currFileSizeStr = remember(fileEntity) {
        mutableStateOf("")
    }
    // Restarts whenever fileEntity changes, cancelling the previous load. The loader writes into
    // both states above.
    LaunchedEffect(fileEntity) {
        FileInfoDialogLoader(
            fileEntity,
            currFileContentsStr,
            currFileSizeStr,
        )
    }
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier.background(LocalColors.current.background, RoundedCornerShape(20.dp)),
        ) {
            Text(
                modifier = Modifier.padding(top = 24.dp, start = 24.dp, end = 24.dp),
                text = fileEntity.displayName, style = LocalTypography.current.textStyleHeadDisplay1, color = LocalColors.current.font1
            )
            // Empty until the loader sets it. For a directory it updates repeatedly as the walk
            // goes on, so the number grows while the dialog is open.
            Text(
                modifier = Modifier.padding(top = 8.dp, start = 24.dp, end = 24.dp),
                text = currFileSizeStr.value, style = LocalTypography.current.textStyleContent2, color = LocalColors.current.font2
            )
            // Only the directory path of the loader sets this state. For a plain file, or a
            // directory with no manager, it stays empty and the line is left out.
            if (currFileContentsStr.value.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 8.dp, start = 24.dp, end = 24.dp),
                    text = currFileContentsStr.value, style = LocalTypography.current.textStyleContent2, color = LocalColors.current.font2
                )
            }
            // Tapping outside the dialog and tapping this button both call the same
            // onDismissRequest.
            TextButton(
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(end = 8.dp, bottom = 8.dp),
                onClick = onDismissRequest,
            ) {
                Text(
                    text = stringResource(R.string.app_Cancel),
                    style = LocalTypography.current.textStyleHeadDisplay1, color = LocalColors.current.primary600
                )
            }
        }
    }
}

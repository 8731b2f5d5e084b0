/*
 * Draws a right-aligned row with a cancel label followed by a confirm label, each a clickable text
 * that runs its own callback. Label defaults come from string resources and callbacks default to
 * the no-op action objects, so a caller can pass only what it needs. Both texts share the theme's
 * heading style and differ only in color, font3 for cancel and primary600 for confirm.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

@Composable
fun ConfirmationDialog(
    modifier: Modifier = Modifier,
    cancelText: String = stringResource(R.string.app_Cancel),
    confirmText: String = stringResource(R.string.app_OK),
    onClickCancel: () -> Unit = DefaultCancelAction,
    onClickOk: () -> Unit = DefaultConfirmAction,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
    ) {
        // clickable comes before padding, so the 8dp padding counts as part of the tap area rather
        // than lying outside it.
        Text(
            cancelText,
            modifier = Modifier
                .clickable(onClick = onClickCancel)
                .padding(8.dp),
            style = LocalTypography.current.textStyleHeadDisplay1,
            color = LocalColors.current.font3,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            confirmText,
            modifier = Modifier
                .clickable(onClick = onClickOk)
                .padding(8.dp),
            style = LocalTypography.current.textStyleHeadDisplay1,
            color = LocalColors.current.primary600,
        )
    }
}

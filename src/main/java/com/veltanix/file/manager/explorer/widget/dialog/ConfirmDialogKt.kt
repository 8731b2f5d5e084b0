/*
 * Builds a confirmation dialog in Compose with a title, a "No more reminders" checkbox row and
 * cancel/OK actions, and adds a FragmentManager extension that hosts it in a ComposeDialog. The
 * checkbox value lives only in the composable's remembered state and leaves it only through
 * onConfirm when OK is pressed; cancelling reports nothing about it. The extension wraps both
 * callbacks so the dialog is dismissed first and the caller's callback runs after.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

@Composable
fun ConfirmDialog(
    title: String,
    onConfirm: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts unchecked whenever the dialog is first composed; remember keeps the value across
    // recompositions, so a toggle survives redraws but not a new dialog.
    val checked = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background, RoundedCornerShape(20)),
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp),
            color = LocalColors.current.font1,
            overflow = TextOverflow.Ellipsis,
            style = LocalTypography.current.textStyleContent1,
        )
        // "No more reminders" toggle
        Row(
            modifier = Modifier
                .padding(start = 24.dp, top = 8.dp)
                .clickable {
                    // The whole row, icon and label together, is the tap target; each tap flips
                    // the state, which recomposes the icon below with the matching drawable.
                    checked.value = !checked.value
                }
        ) {
            Image(
                painter = painterResource(
                    if (checked.value) R.drawable.app_svg_cb_square_checked
                    else R.drawable.app_svg_cb_square_uncheck
                ),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            Text(
                text = stringResource(id = R.string.app_No_more_reminders),
                modifier = Modifier.padding(start = 6.dp),
                color = LocalColors.current.font3,
                style = LocalTypography.current.textStyleComment1,
            )
        }
        // Aligned to the right edge of the column; OK forwards the checkbox value as read at click
        // time, while cancel calls onDismiss with no value.
        ConfirmationDialog(
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 11.dp, end = 16.dp, bottom = 16.dp),
            onClickCancel = onDismiss,
            onClickOk = {
                onConfirm(checked.value)
            }
        )
    }
}

fun FragmentManager.showConfirmDialog(title: String, onConfirm: (Boolean) -> Unit) {
    val dialog = ComposeDialog()
    // Side margin of 24dp converted to pixels with the system display metrics and truncated by
    // toInt: at density 2.625 this is 63.0, giving 63.
    dialog.widthMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
    dialog.content = {
        TFTheme {
            // Dismisses before calling back, so the caller's handler runs after dismiss has been
            // requested; cancel only dismisses and the caller is never told.
            ConfirmDialog(title = title, onConfirm = {
                dialog.dismiss()
                onConfirm(it)
            }, onDismiss = {
                dialog.dismiss()
            })
        }
    }
    dialog.showSafely(this)
}

package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * A square checkbox icon followed by its label; the whole row toggles. Drawn like the "no more
 * reminders" row of ConfirmDialog. Written from its callers (OverwriteDialog, the SMB anonymous
 * login box).
 */
@Composable
fun checkboxWithLabel(
    modifier: Modifier = Modifier,
    label: String,
    checked: Boolean,
    onClick: () -> Unit,
) {
    Row(modifier = modifier.clickable(onClick = onClick)) {
        Image(
            painter = painterResource(
                if (checked) R.drawable.app_svg_cb_square_checked
                else R.drawable.app_svg_cb_square_uncheck
            ),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically)
        )
        Text(
            text = label,
            modifier = Modifier.padding(start = 6.dp),
            color = LocalColors.current.font3,
            style = LocalTypography.current.textStyleComment1,
        )
    }
}

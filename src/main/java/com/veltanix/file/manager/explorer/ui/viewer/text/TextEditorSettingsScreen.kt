package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * The editor's settings route: a scaffold whose body is TextEditorScaffoldContent (toolbar and the
 * line number, word wrap and character count switches).
 */
@Composable
fun TextEditorSettingsScreen(activityVm: TextEditorActivityViewModel) {
    SystemBars(showStatusBar = true) { paddings ->
        Column {
            TextEditorScaffoldContent(activityVm).Content(this, paddings)
        }
    }
}

/**
 * One switch setting row: the title and a switch. A click on the row or the switch sends the
 * inverse of [checked]; with [enable] false neither reacts and the switch shows disabled.
 */
@Composable
fun LineNumbersToggle(
    title: String,
    checked: Boolean,
    enable: Boolean = true,
    onClick: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(enabled = enable, onClick = ToggleClickAction(onClick, checked))
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = if (enable) LocalColors.current.font1 else LocalColors.current.disabled,
            style = LocalTypography.current.textStyleContent1
        )
        Switch(
            checked = checked,
            onCheckedChange = { onClick(it) },
            enabled = enable,
            colors = SwitchDefaults.colors(
                checkedThumbColor = LocalColors.current.primary600,
                checkedTrackColor = LocalColors.current.primary600,
            )
        )
    }
}

package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * Builds the add menu's two rows, "New file" and "New folder". Each row is at least 120 wide,
 * padded with 12 and 7, and uses the textStyleContent1 style and font2 color.
 */
class AddMenuContent(
    private val addMenuExpanded: MutableState<Boolean>,
    private val onClickNewFile: () -> Unit,
    private val onClickNewDir: () -> Unit
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val expanded = addMenuExpanded
        val newFileClick = onClickNewFile
        // A new handler is built only when the menu state or the callback changes; otherwise the
        // earlier instance is reused.
        val addMenuNewFileAction = remember(expanded, newFileClick) {
            AddMenuNewFileAction(expanded, newFileClick)
        }
        Text(
            text = stringResource(R.string.app_New_file),
            modifier = Modifier
                .widthIn(min = 120.dp)
                .clickable(onClick = addMenuNewFileAction)
                .padding(horizontal = 12.dp, vertical = 7.dp),
            color = LocalColors.current.font2,
            style = LocalTypography.current.textStyleContent1
        )
        val addMenuExpanded2 = addMenuExpanded
        val onClickNewDir2 = onClickNewDir
        // The folder row follows the same rebuild rule, keyed on addMenuExpanded2 and
        // onClickNewDir2.
        val addMenuDismissClick = remember(addMenuExpanded2, onClickNewDir2) {
            AddMenuDismissClick(addMenuExpanded2, onClickNewDir2)
        }
        Text(
            text = stringResource(R.string.app_New_folder),
            modifier = Modifier
                .widthIn(min = 120.dp)
                .clickable(onClick = addMenuDismissClick)
                .padding(horizontal = 12.dp, vertical = 7.dp),
            color = LocalColors.current.font2,
            style = LocalTypography.current.textStyleContent1
        )
    }
}

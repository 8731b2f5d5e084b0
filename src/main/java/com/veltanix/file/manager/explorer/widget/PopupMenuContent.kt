/*
 * Renders the two add-menu entries inside a column scope that the caller supplies. Each entry is a
 * padded text at least 120dp wide, and its click runs a remembered action object. That action
 * closes the shared menu state and then calls the optional callback, so a null callback still
 * closes the menu.
 */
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

// Entries of the add menu: new file and new folder; each closes the menu before running its action
@Composable
fun ColumnScope.PopupMenuContent(
    addMenuExpanded: MutableState<Boolean>,
    onClickNewFile: (() -> Unit)?,
    onClickNewDir: (() -> Unit)?
) {
    // Padding comes after clickable in the chain, so the tap area includes the padding.
    Text(
        text = stringResource(R.string.app_New_file),
        style = LocalTypography.current.textStyleContent1,
        color = LocalColors.current.font2,
        modifier = Modifier
            .widthIn(min = 120.dp)
            .clickable(onClick = remember(addMenuExpanded, onClickNewFile) {
                // Keyed on the menu state and callback, so the same action object survives
                // recomposition and is rebuilt only when either changes, for example when the
                // caller passes a new lambda instance.
                NewFileClickAction(addMenuExpanded, onClickNewFile)
            })
            .padding(horizontal = 12.dp, vertical = 7.dp)
    )
    Text(
        text = stringResource(R.string.app_New_folder),
        style = LocalTypography.current.textStyleContent1,
        color = LocalColors.current.font2,
        modifier = Modifier
            .widthIn(min = 120.dp)
            .clickable(onClick = remember(addMenuExpanded, onClickNewDir) {
                // Same keying as the new-file entry, using the folder callback instead.
                NewDirClickAction(addMenuExpanded, onClickNewDir)
            })
            .padding(horizontal = 12.dp, vertical = 7.dp)
    )
}

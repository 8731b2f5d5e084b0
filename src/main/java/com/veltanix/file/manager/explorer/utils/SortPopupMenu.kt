/*
 * Builds the sort popup from a FileSorter: one row per SortType in enum order, a divider, then the
 * ascending and descending rows. A row is highlighted when it matches the sorter's state. A tap
 * changes the sorter in place, then calls onSortResult so the caller can re-sort. The sorter's
 * fields are plain vars read during composition, so the highlights change only when something else
 * recomposes the menu.
 */
package com.veltanix.file.manager.explorer.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.popup.PopupMenu
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/**
 * The sort menu of the toolbars: one row per [SortType], then ascending / descending. The current
 * choice is in the primary colour. A tap sets it on [fileSorter] and calls [onSortResult], which
 * closes the menu and re-sorts the list.
 */
@Composable
fun SortPopupMenu(
    expanded: Boolean,
    alignment: Alignment,
    fileSorter: FileSorter,
    onDismiss: () -> Unit,
    onSortResult: () -> Unit,
) {
    PopupMenu(
        expanded = expanded,
        expandFrom = alignment,
        onDismissRequest = onDismiss,
    ) {
        // Enum order sets the row order, the same order FileSorter's constructor counts from 1, so
        // 2 means Size.
        SortType.entries.forEach { type ->
            SortMenuRow(
                label = stringResource(
                    when (type) {
                        SortType.Name -> R.string.app_Name
                        SortType.Size -> R.string.app_Size
                        SortType.Type -> R.string.app_Type
                        SortType.ModificationTime -> R.string.app_Last_modified
                    }
                ),
                selected = fileSorter.sortType == type,
            ) {
                // Only the comparator key changes; the current direction and foldersFirst are
                // kept.
                fileSorter.sortType = type
                onSortResult()
            }
        }
        Divider(color = LocalColors.current.font4, modifier = Modifier.padding(vertical = 4.dp))
        // The two direction rows test ascending and its negation, so exactly one of them is
        // highlighted.
        SortMenuRow(stringResource(R.string.app_Ascending), fileSorter.ascending) {
            fileSorter.ascending = true
            onSortResult()
        }
        SortMenuRow(stringResource(R.string.app_Descending), !fileSorter.ascending) {
            fileSorter.ascending = false
            onSortResult()
        }
    }
}

/**
 * The 140 dp minimum width keeps short labels wide enough to tap; the selected row uses the
 * primary colour.
 */
@Composable
private fun SortMenuRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier
            .widthIn(min = 140.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        color = if (selected) LocalColors.current.primary600 else LocalColors.current.font2,
        style = LocalTypography.current.textStyleContent1,
    )
}

/*
 * Holds the arguments for one CategoryItem and draws it when invoke runs inside composition. It
 * passes the storage status as storageInfo and justOneStorage as isSelected.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class StorageItemLambda(
    private val modifier: Modifier,
    private val storage: LibraryViewModel.StorageStatus,
    private val justOneStorage: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val default: Int
) {
    @Composable
    fun invoke() {
        CategoryItem(
            modifier = modifier,
            storageInfo = storage,
            isSelected = justOneStorage,
            onClick = onClick,
        )
    }
}

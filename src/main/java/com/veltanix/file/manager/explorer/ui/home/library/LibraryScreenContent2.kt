/*
 * A holder for a CategoryViewModel and a category click handler that renders CategoryRows with
 * both when invoke runs in composition.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.runtime.Composable
import app.filetype.FileCategory

internal class LibraryScreenContent2(
    private val vm: CategoryViewModel,
    private val onClickCategory: (FileCategory) -> Unit,
) {
    @Composable
    fun invoke() {
        CategoryRows(vm,onClickCategory)
    }
}

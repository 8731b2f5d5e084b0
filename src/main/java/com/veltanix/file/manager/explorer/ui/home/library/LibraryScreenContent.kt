/*
 * Holds a CategoryViewModel and a category callback so that a later composable call can render
 * CategoryGrid with them.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

class LibraryScreenContent(private val vm: CategoryViewModel, private val onClickCategory: (FileCategory) -> Unit) {
    @androidx.compose.runtime.Composable
    fun invoke() {
        return com.veltanix.file.manager.explorer.ui.home.library.CategoryGrid(vm, onClickCategory)
    }
}

package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

class LibraryScreenContent(private val vm: CategoryViewModel, private val onClickCategory: (FileCategory) -> Unit, private val changed: Int) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(composer: androidx.compose.runtime.Composer, force: Int) {
        // Sets the lowest bit of changed before calling CategoryGrid; force is not used.
        return com.veltanix.file.manager.explorer.ui.home.library.CategoryGrid(vm, onClickCategory, composer, changed or 0b0001)
    }
}

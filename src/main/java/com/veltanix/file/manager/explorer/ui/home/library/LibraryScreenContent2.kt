package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.runtime.Composer
import app.filetype.FileCategory

internal class LibraryScreenContent2(
    private val vm: CategoryViewModel,
    private val onClickCategory: (FileCategory) -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The flags passed in are ignored. CategoryRows receives the captured changed value with its
     * lowest bit forced on.
     */
    override fun invoke(composer: Composer, flags: Int) {
        CategoryRows(vm,onClickCategory,composer, changed or 0b1)
    }
}

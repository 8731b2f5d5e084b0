/*
 * Wraps a category callback as a no-argument function that, when invoked, passes FileCategory.App
 * to it.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

class AppCategoryClick(private val onClickCategory: (FileCategory) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onClickCategory.invoke(FileCategory.App)
    }
}

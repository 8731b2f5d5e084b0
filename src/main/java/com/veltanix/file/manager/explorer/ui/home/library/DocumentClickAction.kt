/*
 * Zero-argument click callback that reports FileCategory.Document to the supplied category
 * handler.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

internal class DocumentClickAction(
    private val onClickCategory: (FileCategory) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onClickCategory(FileCategory.Document)
    }
}

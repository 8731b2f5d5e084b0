/*
 * Zero-argument click callback that reports FileCategory.Audio to the supplied category handler.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

internal class AudioClickAction(
    private val onClickCategory: (FileCategory) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onClickCategory(FileCategory.Audio)
    }
}

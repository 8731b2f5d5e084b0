/*
 * Adapts a category callback into a no-argument function that always passes FileCategory.Audio.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

class AudioCategoryClick(
    private val onClickCategory: (category: FileCategory) -> Unit
) : () -> Unit {
    override fun invoke() = onClickCategory.invoke(FileCategory.Audio)
}

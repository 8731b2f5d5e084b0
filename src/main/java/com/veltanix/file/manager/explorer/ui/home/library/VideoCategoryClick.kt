/*
 * Adapts a category callback into a no-argument function that always passes FileCategory.Video.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

class VideoCategoryClick(
    private val onClickCategory: (category: FileCategory) -> Unit
) : () -> Unit {
    override fun invoke() = onClickCategory.invoke(FileCategory.Video)
}

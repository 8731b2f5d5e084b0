/*
 * Wraps a category callback as a no-argument function that, when invoked, passes
 * FileCategory.Video to it.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory

class VideoCategoryClick2(private val onClickCategory: (FileCategory) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onClickCategory.invoke(FileCategory.Video)
    }
}

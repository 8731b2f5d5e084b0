/*
 * Supplies the view model's current path on demand; a null path passes through.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.downloads

internal class CurrentCategoryProvider(private val fragment: CategoryDownloadsListFragment) : () -> String? {
    override fun invoke(): String? = fragment.fileViewModel.currentPath
}

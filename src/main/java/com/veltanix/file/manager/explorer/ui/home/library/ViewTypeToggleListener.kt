/*
 * On click, flips the view mode from GRID to LIST and from any other value to GRID. It writes the
 * new mode to listViewType so the icon collector updates, then launches ChangeViewTypeCoroutine in
 * the view model's scope.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.view.View
import androidx.lifecycle.viewModelScope
import app.filetype.ViewMode
import kotlinx.coroutines.launch

class ViewTypeToggleListener(
    val fragment: LibraryFragment2,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val viewModel = fragment.libraryViewModel
        val prev = viewModel.listViewType.value
        val newMode = if (prev == ViewMode.GRID) {
            ViewMode.LIST
        } else {
            ViewMode.GRID
        }
        viewModel.listViewType.value = newMode
        viewModel.viewModelScope.launch { viewModel.ChangeViewTypeCoroutine(newMode) }
    }
}

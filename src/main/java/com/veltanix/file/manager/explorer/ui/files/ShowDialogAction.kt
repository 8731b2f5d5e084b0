/*
 * Opens the new-file dialog with the names of the files now listed and a suspending callback that
 * creates the file through operateViewModel.
 */
package com.veltanix.file.manager.explorer.ui.files

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.createNewFile
import com.veltanix.file.manager.explorer.widget.dialog.showNewFileDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowDialogAction(private val fileListFragment: FileListFragment) : () -> Unit {
    /**
     * Only FileItem entries give names; other FileListItem kinds are filtered out first.
     */
    override fun invoke() {
        // The dialog receives the listed files' names and the fragment's lifecycleScope.
        showNewFileDialog(
            fileListFragment.childFragmentManager,
            fileListFragment.listStateModel.differ.currentList.filterIsInstance<FileListItem.FileItem>().toMutableList()
                .map { it.file.displayName }
                .toMutableList(),
            {
                // The view model is looked up when the callback runs, not when the dialog opens.
                val operate = fileListFragment.operateViewModel
                // The callback suspends until createNewFile finishes on Dispatchers.IO.
                withContext(
                    Dispatchers.IO
                ) { operate.createNewFile(it) }
            },fileListFragment.lifecycleScope)
    }
}

package com.veltanix.file.manager.explorer.ui.files

import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.utils.file.CreateNewFileCoroutine
import com.veltanix.file.manager.explorer.widget.dialog.FileDialogs
import kotlinx.coroutines.l0_2
import kotlinx.coroutines.withContext

class ShowDialogAction(private val fileListFragment: FileListFragment) : () -> Unit {
    override fun invoke() {
        // The dialog receives the selected files' names and the fragment's lifecycleScope.
        FileDialogs.showNewFileDialog(
            fileListFragment.childFragmentManager,
            fileListFragment.listStateModel.selection.items.toMutableList()
                .map { it.fileInfo.name }
                .toMutableList(),
            {
                val operate = fileListFragment.operateViewModel
                // The callback suspends until CreateNewFileCoroutine finishes on l0_2.b.
                withContext(
                    l0_2.b,
                    CreateNewFileCoroutine(operate, it)
                )
            },fileListFragment.lifecycleScope)
    }
}

/*
 * Handles item taps in the SSH key file chooser list. It looks each item up by index and branches
 * on its type and isDir flag. The fragment supplies both the file view model and the coroutine
 * scope.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import adapter.MultiTypeAdapter
import android.view.View
import app.filelist.FileListAdapter2
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class FtpItemClickListener(
    private val adapter: FileListAdapter2,
    private val fragment: ChooseSshKeyFileFragment
) : MultiTypeAdapter.OnItemClickListener<FileListItem> {
    override fun onItemClick(adapter1: MultiTypeAdapter<FileListItem>, view: View, index: Int) {
        // Reads from the adapter given at construction, not from adapter1, so index must be valid
        // in that adapter.
        val item = adapter.getItem(index)
        // Directories and non-file items go to fileViewModel.buildBreadcrumbs. Plain files launch
        // ClickFileCoroutine in the fragment's scope instead.
        when (item is FileListItem.FileItem) {
            true -> {
                val fileListItem = item as FileListItem.FileItem
                when (fileListItem.file.isDir) {
                    true -> {
                        // Passes the tapped directory entry itself to buildBreadcrumbs.
                        fragment.fileViewModel.buildBreadcrumbs(item)
                    }

                    else -> {
                        // The launched coroutine is cancelled when the fragment's lifecycle is
                        // destroyed.
                        fragment.lifecycleScope.launch { ClickFileCoroutine(fragment, fileListItem.file).run() }
                    }
                }
            }

            else -> {
                fragment.fileViewModel.buildBreadcrumbs(item)
            }
        }
    }
}

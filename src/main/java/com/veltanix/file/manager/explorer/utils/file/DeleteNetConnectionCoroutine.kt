/*
 * Deletes saved remote connections, asking for confirmation first unless the stored remind
 * preference, which defaults to true, has been turned off. DoDeleteNetConnectionCoroutine performs
 * the deletion itself.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.widget.dialog.showConfirmDialog
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class DeleteNetConnectionCoroutine(
    private val fragmentManager: FragmentManager,
    private val list: List<NetClientManager.ClientEntry>,
    private val viewModel: FileModifierViewModel
) {

    suspend fun run() {
        val isRemind: Boolean = getDataStore2().getData(
            "SP_KEY_DELETE_REMIND_FOR_REMOTE_CONNECTION",
            true
        )
        if (isRemind) {
            // The prompt switches to the plural wording when more than one connection is selected.
            val message = getStringSafe(
                if (list.size > 1) R.string.app_Are_you_sure_you_want_to_delete_these_connections else R.string.app_Are_you_sure_you_want_to_delete_this_connection
            )

            fragmentManager.showConfirmDialog(message) {
                // Both jobs run in the view model's scope so they outlive the dialog, and they run
                // concurrently with no ordering between them.
                viewModel.viewModelScope.launch { deleteNetReminderCoroutine(it) }
                viewModel.viewModelScope.launch { DoDeleteNetConnectionCoroutine(list, viewModel).run() }
            }
        } else {
            viewModel.viewModelScope.launch { DoDeleteNetConnectionCoroutine(list, viewModel).run() }
        }
    }
}

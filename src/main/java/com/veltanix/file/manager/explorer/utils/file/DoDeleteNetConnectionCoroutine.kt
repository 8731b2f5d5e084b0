/*
 * Disconnects each given connection by its file manager's unique key, one at a time on the IO
 * dispatcher, then tells the view model that the change completed.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DoDeleteNetConnectionCoroutine(
    private val list: List<NetClientManager.ClientEntry>,
    private val viewModel: FileModifierViewModel
) {
    suspend fun run() {
        for (it in list) {
            withContext(Dispatchers.IO) {
                NetClientManager.disconnect(it.fileManager.uniqueKey)
            }
        }
        viewModel.modifyComplete(true)
    }
}

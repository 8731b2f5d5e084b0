/*
 * Handles taps on the installed-app bottom menu. It first sends a statistics event naming the app
 * category and the action, then reads the checked items once and branches on the action's ordinal.
 * Only ordinals 5, 6, 8 and 9 do anything, and each of those branches ends by unchecking
 * everything.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.app.Application
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.filetype.FileAction
import app.filetype.FileCategory
import com.veltanix.file.manager.explorer.utils.actionName
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.utils.app.AppInstallAndUninstallActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MenuItemClickHandler(
    private val fragment: CategoryAppListForInstalledFragment,
) : (FileAction) -> Unit {
    override fun invoke(menuType: FileAction) {
        FileCategory.App
            .categoryName()
            .let {
                // actionName!! throws if the tapped action has no name.
                sendStatistics("file_operate_bar_click", "page" to it, "function" to menuType
                    .actionName!!)
            }
        val checkedItem = fragment.adapter.getCheckedItems()
        when (menuType.ordinal) {
            5 -> {
                // Sharing runs in a coroutine, while setAllChecked below runs right away without
                // waiting for it.
                fragment.lifecycleScope.launch {
                    fragment.viewModel.shareApk(
                        checkedItem
                    )
                }
                fragment.adapter.setAllChecked(false)
            }

            6 -> {
                fragment.launchInScope {
                    withContext(Dispatchers.Default) {
                        // The backup runs on the Default dispatcher, and the selection is cleared
                        // only after it returns.
                        backupApk(checkedItem)
                    }
                    fragment.adapter.setAllChecked(false)
                }
            }

            8 -> {
                // Only the first checked item is used. first() throws NoSuchElementException if
                // nothing is checked.
                fragment.viewModel.openAppSettings(checkedItem.first())
                fragment.adapter.setAllChecked(false)
            }

            9 -> {
                val packageNames = checkedItem.map {
                    it.packageName
                }
                val context = fragment.viewModel.getApplication<Application>()
                // The Application context is not an activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start the activity from it.
                context.startActivity(
                    Intent(context, AppInstallAndUninstallActivity::class.java)
                        .putExtra("arg_for_uninstall", false)
                        .putStringArrayListExtra("arg_package_name_list", ArrayList(packageNames))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                fragment.adapter.setAllChecked(false)
            }
            else -> {}
        }
    }
}

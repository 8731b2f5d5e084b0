/*
 * Sends analytics events through StatisticalManager and turns file categories, toolbar actions and
 * file actions into event-name strings. Every event goes through sendStatistics. sendAppOpen and
 * sendABTestGroupEvent each check a top-level flag, so their coroutine is launched at most once
 * per process. Both read values saved in DataStore to tell a first run from later ones. The A/B
 * group is kept in its own "ab" preferences store, separate from the one that getDataStore2
 * returns.
 */
package com.veltanix.file.manager.explorer.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import app.filetype.FileAction
import app.filetype.FileCategory
import app.filetype.ToolbarAction
import com.renrafen.lib.statistical.StatisticalManager
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
import common.appContext
import extensions.appScope
import kotlinx.coroutines.launch
import kotlin.random.Random

private val Context.abDataStore: DataStore<Preferences> by preferencesDataStore(name = "ab")

internal var sendAppOpenState = true
private var sendFirstOpenState = true

private val abStore: DataStore<Preferences> = appContext().abDataStore

/**
 * Builds the parameter map from the pairs in order, so a key given twice keeps its last value.
 */
internal fun sendStatistics(name: String, vararg params: Pair<String, Any>) {
    StatisticalManager.getInstance().sendEvent(
        appContext(),
        Integer.MAX_VALUE,
        false,
        name,
        mapOf(*params)
    )
}

internal fun sendAppOpen(from: String) {
    if (sendAppOpenState) {
        // The flag is cleared before the coroutine is launched, so later calls in the same process
        // skip the launch even if the first coroutine has not run yet.
        sendAppOpenState = false
        appScope().launch {
            // Only a stored value other than false takes the first-launch branch. That branch
            // writes false, so every later launch reports is_first as false.
            when (getDataStore2().getData("SP_KEY_FIRST_LAUNCH", false)) {
                false -> sendStatistics("app_open", "from" to from, "is_first" to false)
                else -> {
                    getDataStore2().setData("SP_KEY_FIRST_LAUNCH", false)
                    // first_open_time is sent before the app_open event that carries is_first
                    // true.
                    sendStatistics("first_open_time")
                    sendStatistics("app_open", "from" to from, "is_first" to true)
                }
            }
        }
    }
}

// Assigns a random A/B group once, then reports whether the user is new or updating.
fun sendABTestGroupEvent() {
    if (sendFirstOpenState) {
        sendFirstOpenState = false
        appScope().launch {
            val abGroupKey = "AB_GROUP_0"
            val flag = abStore.getData(abGroupKey, "")
            // A non-empty stored group means one was already assigned, so nothing is drawn again
            // or reported.
            if (flag.isNotEmpty()) return@launch
            // The upper bound is exclusive, so the draw is 0, 1 or 2 with equal odds, giving A, B
            // or C.
            val group = when (Random.nextInt(0, 3)) {
                0 -> "A"
                1 -> "B"
                2 -> "C"
                else -> "N"
            }
            abStore.edit {
                // Clearing removes every other key in the "ab" store, leaving only the group.
                it.clear()
                it[stringPreferencesKey(abGroupKey)] = group
            }
            val packageInfo = appContext().packageManager.getPackageInfo(appContext().packageName, 1)
            // Equal install and update times mean the app has not been updated since it was
            // installed, so a fresh install reports new_users.
            val name = if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                "new_users"
            } else {
                "old_users"
            }
            sendStatistics("new_and_old_users_first_open", "who" to name)
        }
    }
}

/**
 * The when has no else branch, so every new category needs its own event name here.
 */
fun FileCategory.categoryName() = when (this) {
    FileCategory.Image -> "images"
    FileCategory.Video -> "videos"
    FileCategory.Audio -> "audio"
    FileCategory.App -> "apps"
    FileCategory.Archive -> "archives"
    FileCategory.Document -> "documents"
    FileCategory.Download -> "downloads"
    FileCategory.Files -> "files"
    FileCategory.NONE -> "none"
}

fun ToolbarAction.operationName() = when (this) {
    ToolbarAction.REFRESH -> "refresh"
    ToolbarAction.SEARCH -> "search"
    ToolbarAction.ADD -> "create"
    ToolbarAction.SORT -> "sort"
    ToolbarAction.MULTISELECT -> "select"
    ToolbarAction.VIEW_MODE -> "view"
}

val FileAction.actionName: String?
    get() = when (this) {
        // More (the menu itself) has no event name, which is why this property is nullable.
        FileAction.More -> null
        FileAction.OpenWith -> "open_with"
        FileAction.Share -> "share"
        FileAction.Settings -> "settings"
        FileAction.Rename -> "rename"
        FileAction.Info -> "info"
        FileAction.Compress -> "compress"
        FileAction.Uninstall -> "uninstall"
        FileAction.Backup -> "backup"
        FileAction.Cut -> "cut"
        FileAction.Copy -> "copy"
        FileAction.Delete -> "delete"
        FileAction.Extract -> "extract"
        FileAction.Edit -> "edit"
        FileAction.OpenAs -> "open_as"
    }

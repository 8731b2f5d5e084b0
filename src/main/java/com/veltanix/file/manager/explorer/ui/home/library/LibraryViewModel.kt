/*
 * Turns the volumes from storageVolumesFlow into display rows, each holding a label, an icon, a
 * path, the formatted used and total space, and the used fraction, kept in Compose state. The
 * first list is built from the flow's current value when the view model is created. After that it
 * is rebuilt on Dispatchers.IO each time the flow emits. The saved list view type is read once
 * from SpStore at construction and exposed as a state flow.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.renrafen.lib.filemanager.local.StorageVolumeEntity
import com.renrafen.lib.filemanager.local.getTotalSpace2
import com.renrafen.lib.filemanager.local.getUsableSpace2
import com.renrafen.lib.filemanager.local.storageVolumesFlow
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getVolumeLabel
import com.veltanix.file.manager.explorer.data.source.local.SpStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class LibraryViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(appContext, savedStateHandle) {

    data class StorageStatus(
        val name: String,
        val icon: Int,
        val path: String,
        val usedSpace: String,
        val totalSpace: String,
        val spacePercent: Float,
    )

    /**
     * This first build runs on the constructing thread, before the init collector starts.
     */
    var storageVolumes: List<StorageStatus> by mutableStateOf(buildStorageStatuses(storageVolumesFlow.value))

    /**
     * runBlocking holds up construction until SpStore returns the stored type.
     */
    val listViewType = MutableStateFlow(runBlocking { SpStore.getCategoryViewModel() })

    init {
        viewModelScope.launch {
            // Rebuild the storage list whenever the mounted volumes change
            storageVolumesFlow.collectLatest {
                // collectLatest cancels a rebuild still in progress when a newer list arrives, so
                // an older list is not assigned after a newer one.
                refreshStorages(it)
            }
        }
    }

    suspend fun refreshStorages(list: List<StorageVolumeEntity>) {
        // The space queries run on IO. The result is assigned back on the caller's context.
        storageVolumes = withContext(Dispatchers.IO) {
            buildStorageStatuses(list)
        }
    }

    private fun buildStorageStatuses(volumes: List<StorageVolumeEntity>): List<StorageStatus> =
        volumes.map { entity ->
            val total: Long
            val free: Long
            if (entity.storageType == StorageVolumeEntity.StorageType.USB) {
                total = entity.getTotalSpace2()
                // A USB volume whose path is gone counts as having nothing used
                free = if (File(entity.path).exists()) entity.getUsableSpace2() else total
            } else {
                total = entity.getTotalSpace2()
                free = entity.getUsableSpace2()
            }
            // For example, total 64000 and free 16000 give used 48000 and spacePercent 0.75. A USB
            // volume whose path is gone gives used 0.
            val used = total - free
            val name = getVolumeLabel(entity)
            // The icon is chosen by the enum ordinal. An ordinal above 2 throws.
            val icon = when (entity.storageType.ordinal) {
                0 -> 2131165352
                1 -> 2131165369
                2 -> 2131165373
                else -> throw NoWhenBranchMatchedException()
            }
            StorageStatus(
                name,
                icon,
                entity.path,
                formatSize(0, used),
                "/" + formatSize(0, total) + " ",
                if (total != 0L) used.toFloat() / total else 0.0f,
            )
        }
}

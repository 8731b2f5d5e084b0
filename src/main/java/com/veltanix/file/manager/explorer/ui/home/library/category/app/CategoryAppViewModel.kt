/*
 * Turns two sources into sorted, search-filtered ApkFileEntity lists for the app category screen.
 * One collector maps ApkManager's apk entities into userAppsFlow and systemAppsFlow. The other
 * parses APK files from MediaRepository's change flow into mediaApksFlow. Both share one lazily
 * built FileSorter and read searchQuery only when a source emits, so a new query does not
 * re-filter lists already emitted.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.filetype.ViewMode
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.local.apk.ApkManager
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.utils.FileSorter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryAppViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {
    /**
     * Written by SearchQueryUpdater and read through getSearchQuery inside both collectors.
     */
    @JvmField
    val searchQuery = mutableStateOf("")
    val searchActive = mutableStateOf(false)
    
    val viewMode = MutableStateFlow(ViewMode.GRID)
    val listStateHolder = lazy { FileSorter(2, true) }
    
    /**
     * With replay 1 and DROP_OLDEST, emit never suspends, and a late collector gets the last list
     * at once.
     */
    val userAppsFlow =
        MutableSharedFlow<List<ApkFileEntity>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val systemAppsFlow =
        MutableSharedFlow<List<ApkFileEntity>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val mediaApksFlow =
        MutableSharedFlow<List<ApkFileEntity>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    
    /**
     * -1 marks no selection, and onPageChanged puts it back to that value.
     */
    val selectedPosition = MutableStateFlow(-1)
    val sortOrder = MutableStateFlow(0)
    
    init {
        viewModelScope.launch {
            // collectLatest cancels the mapping of a previous list if ApkManager emits again
            // before it finishes.
            ApkManager.apkEntities.collectLatest { apks ->
                val fileEntities = apks.map { apk ->
                    ApkFileEntity(
                        path = apk.sourceDir,
                        displayName = apk.displayName,
                        nameWithoutExt = apk.displayName.removeSuffix(".apk"),
                        dateModified = apk.lastUpdateTime,
                        size = apk.size,
                        packageName = apk.packageName,
                        versionName = apk.versionName ?: "",
                        installed = true,
                        debuggable = apk.isSystem,
                        enabled = apk.canUninstall
                    )
                }.toMutableList()
                
                // Sorting happens before filtering and splitting, so each split list keeps the
                // sorter's order.
                listStateHolder.value.sortFiles(fileEntities)
                // Case-insensitive match on displayName: with query "cam", "Camera" stays and
                // "Notes" is removed.
                if (getSearchQuery().length > 0) {
                    fileEntities.removeAll { !it.displayName.contains(getSearchQuery(), ignoreCase = true) }
                }
                // The debuggable field holds apk.isSystem here, so user apps are the entries whose
                // debuggable is false, and the rest go to systemAppsFlow.
                val userAppsRes = fileEntities.filter { !it.debuggable }.toMutableList()
                userAppsFlow.emit(userAppsRes)
                val systemAppsRes = fileEntities.filter { it.debuggable }
                systemAppsFlow.emit(systemAppsRes)
            }
        }
        viewModelScope.launch {
            // Parsing each archive runs on Dispatchers.IO, and collectLatest drops the work for an
            // older media list when a newer one arrives.
            MediaRepository.getChangeFlow().collectLatest { apks ->
                withContext(Dispatchers.IO) {
                    
                    
                    // Only files whose ext is exactly "apk" are parsed; files the package manager
                    // cannot read give null info and are dropped by mapNotNull.
                    val fileEntities =
                        apks.filter { it.ext == "apk" }.mapNotNull { apk ->
                            val info =
                                getApplication<Application>().packageManager.getPackageArchiveInfo(apk.path, 0)
                            info?.run {
                                // The parsed applicationInfo is pointed at the archive's own path
                                // for both source dirs before the entity is built.
                                applicationInfo!!.sourceDir = apk.path
                                applicationInfo!!.publicSourceDir = apk.path
                                ApkFileEntity(
                                    path = apk.path,
                                    displayName = apk.path.getFileName(),
                                    nameWithoutExt = apk.path.stripExtension(),
                                    dateModified = apk.dateModified,
                                    size = apk.size,
                                    packageName = info.packageName,
                                    versionName = info.versionName ?: "",
                                    installed = false,
                                    debuggable = false,
                                    enabled = false
                                )
                            }
                        }.toMutableList()
                    
                    listStateHolder.value.sortFiles(fileEntities)
                    if (getSearchQuery().length > 0) {
                        fileEntities.removeAll { !it.displayName.contains(getSearchQuery(), ignoreCase = true) }
                    }
                    mediaApksFlow.emit(fileEntities)
                }
            }
        }
    }
    
    fun getSearchQuery(): String = searchQuery.value
    
    /**
     * A new page starts outside selection mode, so the toolbar's count bar is hidden.
     */
    fun onPageChanged() {
        selectedPosition.value = -1
    }

    /**
     * Both sources reload, so the installed apps and the APK files are listed again without a
     * filter.
     */
    fun clearSearch() {
        searchActive.value = false
        searchQuery.value = ""
        // Resetting the query alone would leave the old filtered lists in the flows, since
        // filtering only runs when a source emits; asking both sources to refresh is what lets
        // unfiltered lists come back.
        MediaRepository.scheduleRefresh()
        ApkManager.refresh()
    }
}

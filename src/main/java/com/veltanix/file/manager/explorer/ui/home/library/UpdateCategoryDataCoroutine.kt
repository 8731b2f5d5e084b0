/*
 * Tallies counts and byte sizes for images, videos, audio, archives and documents, publishes them
 * to the view model's fields on the main thread, then calls cacheData. On the first call made
 * while storage access is granted, it also starts the statistics report in the background, and the
 * top-level appOpenPending flag keeps that to once per process.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import app.filetype.FileCategory
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.veltanix.file.manager.explorer.base.ui.PageState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.veltanix.file.manager.explorer.ui.home.library.CategoryViewModel.Companion.categoryOf

/**
 * True until the usage statistics of this app start have been sent.
 */
var appOpenPending = true

suspend fun CategoryViewModel.UpdateCategoryDataCoroutine(list: List<KdMediaStoreEntity>) {


    // These local tallies shadow the view model properties of the same names; the launch block
    // below reaches the properties through this@UpdateCategoryDataCoroutine.
    var imageCount = 0
    var imageSize = 0L
    var videoCount = 0
    var videoSize = 0L
    var audioCount = 0
    var audioSize = 0L
    var archiveCount = 0
    var archiveSize = 0L
    var documentCount = 0
    var documentSize = 0L

    for (item in list) {
        // Only five categories are tallied here. Entries whose category is App, NONE or anything
        // else fall into else and are not counted, unlike in the statistics report.
        when (categoryOf(item)) {
            FileCategory.Image -> {
                imageCount++
                imageSize += item.size
            }

            FileCategory.Video -> {
                videoCount++
                videoSize += item.size
            }

            FileCategory.Audio -> {
                audioCount++
                audioSize += item.size
            }

            FileCategory.Archive -> {
                archiveCount++
                archiveSize += item.size
            }

            FileCategory.Document -> {
                documentCount++
                documentSize += item.size
            }

            else -> {
                // Ignore other categories
            }
        }
    }

    // launch returns at once, so the function goes on to cacheData without waiting for these
    // assignments. Loading is cleared and the page marked complete only after all ten values are
    // set.
    viewModelScope.launch(Dispatchers.Main) {
        this@UpdateCategoryDataCoroutine.imageCount.value = imageCount
        this@UpdateCategoryDataCoroutine.imageSize.value = imageSize
        this@UpdateCategoryDataCoroutine.videoCount.value = videoCount
        this@UpdateCategoryDataCoroutine.videoSize.value = videoSize
        this@UpdateCategoryDataCoroutine.audioCount.value = audioCount
        this@UpdateCategoryDataCoroutine.audioSize.value = audioSize
        this@UpdateCategoryDataCoroutine.archiveCount.value = archiveCount
        this@UpdateCategoryDataCoroutine.archiveSize.value = archiveSize
        this@UpdateCategoryDataCoroutine.documentCount.value = documentCount
        this@UpdateCategoryDataCoroutine.documentSize.value = documentSize
        setLoading(false)
        setPageState(PageState.COMPLETE)
    }


    cacheData()

    if (appOpenPending) {
        // On Android 11 (R) and above the check is for all-files access; below that it checks the
        // READ_EXTERNAL_STORAGE runtime permission.
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (hasPermission) {
            // The flag is cleared only when permission is granted, so a call without access leaves
            // it set and a later call can still send the report. Clearing it before the launch
            // stops repeated calls from sending the report twice.
            appOpenPending = false
            // The report runs as a separate coroutine on Dispatchers.Default, so this function
            // does not wait for it.
            viewModelScope.launch(Dispatchers.Default) {
                CategoryViewModelSendDataCoroutine(list)
            }
        }
    }


}

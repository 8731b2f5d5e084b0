/*
 * Builds the recent-files list. It collects media-store change events, and for each event it sorts
 * the entries newest first, keeps 100 of them and groups them under day headers on a background
 * dispatcher. The result is emitted to filesFlow, a replaying shared flow. The page state is set
 * to COMPLETE only when storage access is granted. Header rows and file rows share NewFileItem: a
 * header sets only timeDisplay, while a file row also picks an icon from its type and extension.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.base.utils.formatDate
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.utils.timeFormatter
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class NewFilesViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(appContext, savedStateHandle) {

    /**
     * Refers to the shared MediaRepository object; the init block collects its change flow.
     */
    val mediaRepository: MediaRepository = MediaRepository
    /**
     * Replay of one hands a new collector the latest list at once; with DROP_OLDEST, emit never
     * suspends and drops the oldest value instead.
     */
    val filesFlow = MutableSharedFlow<List<NewFileItem>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        // collectLatest cancels the block for an older list when a newer one arrives, so a stale
        // list still being processed is never emitted.
        viewModelScope.launch {
            mediaRepository.getChangeFlow()
                .collectLatest {
                    // Sorting and formatting run on Dispatchers.Default, away from the collecting
                    // coroutine's dispatcher.
                    val processedFiles = withContext(Dispatchers.Default) {
                        processData(it)
                    }
                    // The list is emitted before the permission check, so collectors receive it
                    // even without storage access.
                    filesFlow.emit(processedFiles)
                    // From Android 11 (R) on, all-files access decides; below it, the
                    // READ_EXTERNAL_STORAGE runtime grant decides.
                    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Environment.isExternalStorageManager()
                    } else {
                        ContextCompat.checkSelfPermission(
                            appContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    }
                    // Without permission, this block leaves the page state unchanged.
                    if (permission) {
                        setPageState(PageState.COMPLETE)
                    }
                }
        }
    }

    /**
     * Turns raw media entries into display rows. Example: two files from today and one from
     * yesterday give five rows, in this order: a Today header, two file rows, a Yesterday header
     * and one file row.
     */
    private fun processData(it: List<KdMediaStoreEntity>): List<NewFileItem> {
        // Both dates are compared as plain strings with formatDate output, so Today and Yesterday
        // labels appear only when formatDate produces this same MM/dd/yyyy pattern.
        val dateCurrent: String =
            ZonedDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        val dateYesterday: String =
            ZonedDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        val fileList = ArrayList<NewFileItem>()
        // Holds the raw date of the last header, so a new header is added only when the date
        // changes.
        var preDate = ""
        // Sorts newest first, then keeps at most 100 files. Header rows come on top of these, so
        // the returned list can be longer than 100.
        val items = it.sortedWith(ModifiedDateComparator).take(100)
        items.forEach { item ->
            var date2 = formatDate(item.dateModified)
            // Each new day starts with a header item carrying only the date text
            if (preDate != date2) {
                // The raw date is stored before it may be swapped for a localized label, so later
                // items still compare raw dates with raw dates.
                preDate = date2
                date2 =  if (date2 == dateCurrent) {
                    date2 = getStringSafe(R.string.app_Today)
                    date2
                } else if (date2 == dateYesterday) {
                    date2 = getStringSafe(R.string.app_Yesterday)
                    date2
                } else {
                    date2
                }
                // A header row keeps the default path, name, size and date; only timeDisplay
                // carries the day text.
                val date = NewFileItem(timeDisplay = date2)
                fileList.add(date)
            }
            val newFile = NewFileItem(
                path = item.path,
                displayName = item.displayName,
                timeDisplay = try {
                    // If formatting throws, the time text is left empty instead of aborting the
                    // whole list.
                    timeFormatter.format(
                        Instant.ofEpochMilli(item.dateModified).atZone(ZoneId.systemDefault())
                    )
                } catch (th: Exception) {
                    ""
                },
                sizeDisplay = formatSize(1, item.size),
                dateModified = item.dateModified,
                size = item.size,
            )
            // File rows are added in sorted order, so each one follows the header for its day.
            fileList.add(newFile)
        }
        return fileList
    }

    /**
     * The arguments are compared in reversed order (b before a), so sorting puts the largest
     * dateModified first.
     */
    private object ModifiedDateComparator : Comparator<KdMediaStoreEntity> {
        override fun compare(a: KdMediaStoreEntity, b: KdMediaStoreEntity): Int {
            return compareValues(b.dateModified, a.dateModified)
        }
    }

    /**
     * One row type serves both headers and files. The constructor arguments feed BaseFileEntity,
     * which also receives the display name split into a base name and an extension.
     */
    class NewFileItem(
        path: String = "",
        displayName: String = "",
        val timeDisplay: String = "",
        val sizeDisplay: String = "",
        dateModified: Long = 0L,
        size: Long = 0,
    ) : BaseFileEntity(
        isLocal = true,
        path = path,
        isDir = false,
        displayName = displayName,
        nameWithoutExt = displayName.stripExtension(),
        ext = displayName.getExtension(),
        dateModified = dateModified,
        size = size,
        childCount = 0,
    ) {
        /**
         * Computed once, at construction, from the type and ext inherited from BaseFileEntity.
         * File types that are not listed get the generic icon.
         */
        val iconRes: Int = when (type) {
            FileTypeEnum.DOCUMENT -> {
                // Document extensions other than the ones listed fall back to the code icon.
                when (ext) {
                    "pdf" -> R.drawable.app_ic_new_files_document_pdf
                    "doc", "docx" -> R.drawable.app_ic_new_files_document_doc
                    "xls", "xlsx" -> R.drawable.app_ic_new_files_document_xls
                    "ppt", "pptx" -> R.drawable.app_ic_new_files_document_ppt
                    "txt" -> R.drawable.app_ic_new_files_document_txt
                    else -> R.drawable.app_ic_new_files_document_code
                }
            }
            FileTypeEnum.APK -> R.drawable.app_ic_new_files_apk
            FileTypeEnum.ARCHIVE -> R.drawable.app_ic_new_files_archive
            FileTypeEnum.IMAGE -> R.drawable.app_holder_image_for_list
            FileTypeEnum.AUDIO -> R.drawable.app_holder_audio_for_list
            FileTypeEnum.VIDEO -> R.drawable.app_holder_video_for_list
            else -> R.drawable.app_ic_new_files_other
        }
    }
}

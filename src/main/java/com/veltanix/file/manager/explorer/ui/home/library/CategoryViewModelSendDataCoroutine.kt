/*
 * Computes usage statistics from a list of media store entries and reports three events through
 * sendStatistics: per-category file counts, per-category byte totals, and counts for the most
 * common extensions. Entries are grouped twice, once by categoryOf and once by path extension, and
 * nothing is kept after the call.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.FileCategory
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.ui.home.library.CategoryViewModel.Companion.categoryOf

/**
 * The caller shown in this package launches it on Dispatchers.Default, away from the main thread.
 */
suspend fun CategoryViewModel.CategoryViewModelSendDataCoroutine(list: List<KdMediaStoreEntity>) {
    // Each entry is grouped under its category, and getOrPut creates a list the first time a
    // category appears, so only categories present in the input get keys.
    val categoryMap = mutableMapOf<FileCategory, MutableList<KdMediaStoreEntity>>()
    for (item in list) {
        val fileCategory = categoryOf(item)
        categoryMap.getOrPut(fileCategory) { mutableListOf() }.add(item)
    }

    // A category with no entries has no key, so the elvis fallback reports 0 instead of null;
    // FileCategory.NONE is reported as others.
    sendStatistics(
        "file_category_count",
        "images" to (categoryMap[FileCategory.Image]?.size ?: 0),
        "videos" to (categoryMap[FileCategory.Video]?.size ?: 0),
        "audio" to (categoryMap[FileCategory.Audio]?.size ?: 0),
        "apks" to (categoryMap[FileCategory.App]?.size ?: 0),
        "archives" to (categoryMap[FileCategory.Archive]?.size ?: 0),
        "documents" to (categoryMap[FileCategory.Document]?.size ?: 0),
        "others" to (categoryMap[FileCategory.NONE]?.size ?: 0)
    )

    // Uses the same groups but sums each entry's size as a Long, so an absent category yields 0L.
    sendStatistics(
        "file_size_count",
        "images" to (categoryMap[FileCategory.Image]?.sumOf { it.size } ?: 0L),
        "videos" to (categoryMap[FileCategory.Video]?.sumOf { it.size } ?: 0L),
        "audio" to (categoryMap[FileCategory.Audio]?.sumOf { it.size } ?: 0L),
        "apks" to (categoryMap[FileCategory.App]?.sumOf { it.size } ?: 0L),
        "archives" to (categoryMap[FileCategory.Archive]?.sumOf { it.size } ?: 0L),
        "documents" to (categoryMap[FileCategory.Document]?.sumOf { it.size } ?: 0L),
        "others" to (categoryMap[FileCategory.NONE]?.sumOf { it.size } ?: 0L)
    )


    // This second grouping uses the extension string of each path and does not depend on category.
    val categories = mutableMapOf<String, MutableList<KdMediaStoreEntity>>()
    for (item in list) {
        val category = item.path.getExtension()
        categories.getOrPut(category) { mutableListOf() }.add(item)
    }

    // Groups are sorted by descending size (o2 minus o1) and at most 23 are kept. For example,
    // three paths with extension jpg and one with png give the pairs xjpg to 3, then xpng to 1.
    categories.values.sortedWith(Comparator { o1, o2 -> o2.size - o1.size }).take(23)
        .map {
            // Every group is non-empty and all its entries share one extension key, so the first
            // entry names the group, and the key gets an x prefix.
            val x = "x" + it[0].path.getExtension()
            val y = it.size
            x to y
        }.let { pairs ->
            sendStatistics("file_format_count", *pairs.toTypedArray())
        }

}

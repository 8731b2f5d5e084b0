package com.veltanix.file.manager.explorer.utils

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity

/** The orders a file list can take; a [FileSorter] is made with the position here, counted from 1. */
enum class SortType { Name, Size, Type, ModificationTime }

/**
 * How a file list is ordered: by [sortType], [ascending] or not, with folders before files when
 * [foldersFirst] is set.
 */
class FileSorter(sortType: Int = 1, var ascending: Boolean = true, var foldersFirst: Boolean = true) {
    var sortType: SortType = SortType.entries[sortType - 1]

    fun <T : BaseFileEntity> sortFiles(files: MutableList<T>) {
        val byType: Comparator<BaseFileEntity> = when (sortType) {
            SortType.Name -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.displayName }
            SortType.Size -> compareBy { it.size }
            SortType.Type -> compareBy<BaseFileEntity> { it.ext.lowercase() }.thenBy(String.CASE_INSENSITIVE_ORDER) { it.displayName }
            SortType.ModificationTime -> compareBy { it.dateModified }
        }
        val order = if (ascending) byType else byType.reversed()
        files.sortWith(if (foldersFirst) compareByDescending<BaseFileEntity> { it.isDir }.then(order) else order)
    }
}

/*
 * Two file-list entries count as the same item when oldItem.isSameItem(newItem) returns true.
 */
package app.filelist

import com.veltanix.file.manager.explorer.utils.file.FileListItem

typealias AppDiffCallback<T> = Function2<T, T, Boolean>

val DiffCallback: AppDiffCallback<FileListItem> = { oldItem, newItem ->
    oldItem.isSameItem(newItem)
}

/*
 * Shows storage volumes and files as one-line rows, each with an icon, a title and a divider. The
 * init block registers a single delegate under view type 0, so that delegate creates and binds
 * every item, whatever its subtype. Binding checks whether the item is a StorageItem or a FileItem
 * to choose the icon and the text. List updates compare item content through DiffCallback, which
 * getContentSameCallback returns.
 */
package app.filelist

import adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import app.filetype.FileTypes
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.local.StorageVolumeEntity
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemSimpleFileListBinding
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import com.veltanix.file.manager.explorer.utils.file.FileListItem.FileItem
import com.veltanix.file.manager.explorer.utils.file.FileListItem.StorageItem

class FileListAdapter2 : MultiTypeAdapter<FileListItem>() {

    class ViewHolder(
        val binding: AppRecycleItemSimpleFileListBinding,
    ): RecyclerView.ViewHolder(binding.root)

    /**
     * Inner class so that bindViewHolder can read the adapter's itemCount for the divider rule.
     */
    inner class SimpleFileListViewHolderDelegate(): MultiTypeAdapter.ItemDelegate<FileListItem, ViewHolder> {
        override fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
            return ViewHolder(AppRecycleItemSimpleFileListBinding.inflate(LayoutInflater.from(context), parent as RecyclerView))
        }
        /**
         * Payloads are ignored, so any partial update rebinds the whole row.
         */
        override fun bindPayloads(holder: ViewHolder, position: Int, item: FileListItem, payloads: List<Any>) {
            this.bindViewHolder(holder, position, item)
        }

        override fun bindViewHolder(holder: ViewHolder, position: Int, item: FileListItem) {
            holder.binding.apply {
                // Files whose display name is a hidden path are drawn at 60% opacity, while
                // storage volumes and other files stay fully opaque.
                ivIcon.alpha = if(item is FileItem && item.file.displayName.isHiddenPath()) .6f else 1f
                // Any item that is not a StorageItem is cast to FileItem. Directories get the
                // folder icon, and other files get an icon looked up from their extension.
                ivIcon.setImageResource(when {
                    item is StorageItem -> when(item.storageVolume.storageType) {
                        StorageVolumeEntity.StorageType.PRIMARY -> R.drawable.app_svg_internal_storage
                        StorageVolumeEntity.StorageType.SD -> R.drawable.app_svg_sd
                        StorageVolumeEntity.StorageType.USB -> R.drawable.app_svg_usb
                    }
                    else -> if ((item as FileItem).file.isDir) R.drawable.app_svg_file_dir else FileTypes.iconFor(item.file.ext)
                })
                // Storage volumes show a localized name for their storage type instead of a path,
                // and files show their display name.
                tvTitle.text = when {
                    item is StorageItem -> when(item.storageVolume.storageType) {
                        StorageVolumeEntity.StorageType.PRIMARY -> getStringSafe(R.string.app_Internal_Storage)
                        StorageVolumeEntity.StorageType.SD -> getStringSafe(R.string.app_SD_Card)
                        StorageVolumeEntity.StorageType.USB -> getStringSafe(R.string.app_USB)
                    }
                    else -> (item as FileItem).file.displayName
                }
                // Only the last row has its divider hidden. With itemCount 5, position 4 gets no
                // divider, and positions 0 to 3 show one.
                divider.isVisible = position < itemCount - 1
            }
        }
    }

    init {
        registerDelegate(0, ViewHolder::class.java, SimpleFileListViewHolderDelegate())
    }
    val diffCallback: AppDiffCallback<FileListItem> = DiffCallback

    override fun getContentSameCallback(): Function2<FileListItem, FileListItem, Boolean> {
        return diffCallback
    }
}

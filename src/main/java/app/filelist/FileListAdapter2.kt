package app.filelist

import adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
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
    ): RecyclerView.ViewHolder(binding.rootLayout)

    inner class SimpleFileListViewHolderDelegate(): MultiTypeAdapter.ItemDelegate<FileListItem, ViewHolder>() {
        override fun createViewHolder(context: Context, parent: RecyclerView): RecyclerView.ViewHolder {
            return ViewHolder(AppRecycleItemSimpleFileListBinding.inflate(LayoutInflater.from(context), parent))
        }
        override fun bindPayloads(holder: ViewHolder, position: Int, item: FileListItem, payloads: List<Any>) {
            this.bindViewHolder(holder, position, item)
        }

        override fun bindViewHolder(holder: ViewHolder, position: Int, item: FileListItem) {
            holder.binding.apply {
                ivIcon.alpha = if(item is FileItem && item.file.displayName.isHiddenPath()) .6f else 1f
                ivIcon.setImageResource(when {
                    item is StorageItem -> when(item.storageVolume.storageType) {
                        StorageVolumeEntity.StorageType.InternalStorage -> R.drawable.app_svg_internal_storage
                        StorageVolumeEntity.StorageType.ExternalStorage -> R.drawable.app_svg_sd
                        StorageVolumeEntity.StorageType.UsbStorage -> R.drawable.app_svg_usb
                    }
                    else -> if ((item as FileItem).file.isDir) R.drawable.app_svg_file_dir else FileTypes.iconFor(item.file.ext)
                })
                tvTitle.text = when {
                    item is StorageItem -> when(item.storageVolume.storageType) {
                        StorageVolumeEntity.StorageType.InternalStorage -> getStringSafe(R.string.app_Internal_Storage)
                        StorageVolumeEntity.StorageType.ExternalStorage -> getStringSafe(R.string.app_SD_Card)
                        StorageVolumeEntity.StorageType.UsbStorage -> getStringSafe(R.string.app_USB)
                    }
                    else -> (item as FileItem).file.displayName
                }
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

/*
 * Shows a mixed list of storage volumes, network protocols, saved network connections and files in
 * a RecyclerView, in either a list or a grid layout. The init block registers four delegates, each
 * keyed by the hash code of a layout binding class. The item type resolver then picks one of those
 * keys per position, from the current view mode and the item's subtype. The item-same,
 * content-same and payload callbacks decide when a row is redrawn. When only the checked state
 * flips, a checkbox payload lets the file, grid and connection delegates redraw just the checkbox,
 * and shared helpers choose file icons and sync the checkbox with selection mode.
 */
package app.filelist

import adapter.BaseListAdapter
import adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.filetype.FileTypes
import app.filetype.ViewMode
import com.renrafen.lib.filemanager.base.isHiddenPath
import com.renrafen.lib.filemanager.local.StorageVolumeEntity.StorageType
import android.view.ViewGroup
import com.renrafen.lib.filemanager.local.getTotalSpace2
import com.renrafen.lib.filemanager.local.getUsableSpace2
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.coil.AppIconFetcher
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getQuantityStringSafe
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemFilesFileAsGridBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemFilesFileAsListBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemFilesNetConnectionAsListBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemFilesStorageAsListBinding
import com.veltanix.file.manager.explorer.utils.file.FileListItem

/**
 * The view mode is fetched through the provider on each type lookup rather than stored, so the
 * adapter follows whatever the caller reports at that moment.
 */
class FileListAdapter(
    private val viewModeProvider: () -> ViewMode,
) : BaseListAdapter<FileListItem>() {

    /**
     * Row identity is left entirely to FileListItem.isSameItem.
     */
    override fun getItemSameCallback(): (FileListItem, FileListItem) -> Boolean = { old, new ->
        old.isSameItem(new)
    }

    /**
     * Content counts as unchanged only when every compared field matches, and item subtypes
     * outside the four handled ones always compare as changed. Each branch casts old to new's
     * subtype, so old must be that same subtype or the cast throws ClassCastException.
     */
    override fun getContentSameCallback(): (FileListItem, FileListItem) -> Boolean = { old, new ->
        when (new) {
            is FileListItem.FileItem -> {
                old as FileListItem.FileItem
                // A toggle of checkedState alone makes this false while the file fields still
                // match, which is the case where changePayload returns the checkbox payload
                // instead of asking for a full bind.
                new.file.path == old.file.path
                        && new.file.size == old.file.size
                        && new.file.childCount == old.file.childCount
                        && new.file.dateModified == old.file.dateModified
                        && new.checkedState.value == old.checkedState.value
            }

            is FileListItem.NetItem -> {
                old as FileListItem.NetItem
                // Net items compare by protocol only, which is the only value their rows display.
                new.protocol == old.protocol
            }

            is FileListItem.NetConnectionItem -> {
                old as FileListItem.NetConnectionItem
                // Connections compare by the file manager's uniqueKey plus the checked state.
                new.client.fileManager.uniqueKey == old.client.fileManager.uniqueKey
                    && new.checkedState.value == old.checkedState.value
            }

            is FileListItem.StorageItem -> {
                old as FileListItem.StorageItem
                // Storage rows compare by equality of the volume object, which decides whether the
                // used and total text is recomputed.
                new.storageVolume == old.storageVolume
            }

            else -> false
        }
    }

    /**
     * Returns the checkbox payload when checkedState differs, unless a file's size, item count or
     * date changed too. Null asks for a full bind instead.
     */
    override fun changePayload(): (FileListItem, FileListItem) -> Any? = { old, new ->
        val fileChanged = old is FileListItem.FileItem && new is FileListItem.FileItem &&
                (old.file.size != new.file.size
                        || old.file.childCount != new.file.childCount
                        || old.file.dateModified != new.file.dateModified)
        if (old.checkedState.value != new.checkedState.value && !fileChanged) "PAYLOAD_CHECKBOX" else null
    }

    /**
     * Each registerDelegate call pairs a view type key with a holder class and a delegate. The
     * keys are binding class hash codes, and itemTypeResolver at the end of this block must return
     * exactly these same keys.
     */
    init {
        // ==================== Storage ====================
        registerDelegate(
            AppRecycleItemFilesStorageAsListBinding::class.java.hashCode(),
            StorageViewHolder::class.java, object : MultiTypeAdapter.ItemDelegate<FileListItem, StorageViewHolder> {
                // The parent is cast to RecyclerView, so this delegate works only when the parent
                // passed in is one.
                override fun createViewHolder(
                    context: Context,
                    parent: ViewGroup
                ): StorageViewHolder = StorageViewHolder(
                    AppRecycleItemFilesStorageAsListBinding.inflate(
                        LayoutInflater.from(context), parent as RecyclerView
                    )
                )

                override fun bindPayloads(
                    holder: StorageViewHolder,
                    position: Int,
                    item: FileListItem,
                    payloads: List<Any>
                ) {
                    // This delegate ignores payloads and does a full bind, so a checkbox payload
                    // for a storage or net row redraws the whole row.
                    bindViewHolder(holder, position, item)
                }

                override fun bindViewHolder(
                    holder: StorageViewHolder,
                    position: Int,
                    item: FileListItem,
                ) {
                    val binding = holder.binding
                    // In list mode this one layout serves StorageItem, NetItem and any unlisted
                    // subtype. For a subtype other than the first two, only the divider is updated
                    // and the rest of the views keep what they showed before.
                    when (item) {
                        is FileListItem.StorageItem -> {
                            binding.icon.setImageResource(
                                when (item.storageVolume.storageType) {
                                    StorageType.PRIMARY -> R.drawable.app_svg_storage_internal
                                    StorageType.SD -> R.drawable.app_svg_storage_sd
                                    StorageType.USB -> R.drawable.app_svg_storage_usb
                                }
                            )
                            binding.title.text =
                                when (item.storageVolume.storageType) {
                                    StorageType.PRIMARY -> getStringSafe(R.string.app_Internal_Storage)
                                    StorageType.SD -> getStringSafe(R.string.app_SD_Card)
                                    StorageType.USB -> getStringSafe(R.string.app_USB)
                                }
                            // Subtitle shows used over total: with a total of 1000 and 400 usable
                            // it formats 600 and 1000 and joins them with " / ". Visibility is
                            // reset here because a reused holder may come from a NetItem that hid
                            // it.
                            binding.subtitle.apply {
                                visibility = View.VISIBLE
                                val total = item.storageVolume.getTotalSpace2()
                                val free = item.storageVolume.getUsableSpace2()
                                text = "${formatSize(size = total - free)} / ${formatSize(size = total)}"
                            }
                        }

                        is FileListItem.NetItem -> {
                            binding.icon.setImageResource(
                                when (item.protocol) {
                                    Protocol.FTP -> R.drawable.app_svg_ftp
                                    Protocol.SFTP -> R.drawable.app_svg_sftp
                                    Protocol.SMB -> R.drawable.app_svg_smb
                                }
                            )
                            // Title is the protocol's value string in upper case.
                            binding.title.text = item.protocol.value.uppercase()
                            binding.subtitle.apply {
                                visibility = View.GONE
                            }
                        }

                        else -> Unit
                    }
                    // The divider hides only at the last adapter position. With 5 items, position
                    // 4 satisfies 4 >= 4 and hides it, while positions 0 to 3 show it. itemCount
                    // counts every item in the adapter, not just this subtype.
                    binding.divider.visibility =
                        if (position >= itemCount - 1) View.GONE else View.VISIBLE
                }
            })

        // ==================== NET_CONNECTION ====================
        registerDelegate(
            AppRecycleItemFilesNetConnectionAsListBinding::class.java.hashCode(),
            NetConnectionViewHolder::class.java, object : MultiTypeAdapter.ItemDelegate<FileListItem, NetConnectionViewHolder> {
                override fun createViewHolder(
                    context: Context,
                    parent: ViewGroup
                ): NetConnectionViewHolder = NetConnectionViewHolder(
                    AppRecycleItemFilesNetConnectionAsListBinding.inflate(
                        LayoutInflater.from(context), parent as RecyclerView
                    )
                )

                override fun bindPayloads(
                    holder: NetConnectionViewHolder,
                    position: Int,
                    item: FileListItem,
                    payloads: List<Any>
                ) {
                    // Only the first payload is inspected, and any other value leaves the row as
                    // it was.
                    if (payloads.firstOrNull() == "PAYLOAD_CHECKBOX") {
                        bindCheckbox(holder.binding.ivCheckbox, item)
                    }
                }

                override fun bindViewHolder(
                    holder: NetConnectionViewHolder,
                    position: Int,
                    item: FileListItem,
                ) {
                    // The resolver sends only NetConnectionItem to this layout, and the cast
                    // relies on that.
                    item as FileListItem.NetConnectionItem
                    val binding = holder.binding
                    val fm = item.client.fileManager
                    binding.icon.setImageResource(
                        when (fm.protocol) {
                            Protocol.FTP -> R.drawable.app_svg_ftp
                            Protocol.SFTP -> R.drawable.app_svg_sftp
                            Protocol.SMB -> R.drawable.app_svg_smb
                        }
                    )
                    // Title shows the manager's hostName and the subtitle below shows its host.
                    binding.title.text = fm.hostName
                    // The grid delegate sets the subtitle visibility before its branches, and its
                    // NetConnectionItem branch sets only the subtitle text.
                    binding.subtitle.text = fm.host
                    binding.divider.visibility =
                        if (position >= itemCount - 1) View.GONE else View.VISIBLE
                    // The full bind uses the same checkbox helper as the payload path, so both
                    // paths leave the checkbox in the same state.
                    bindCheckbox(binding.ivCheckbox, item)
                }
            })

        // ==================== FILE ====================
        registerDelegate(
            AppRecycleItemFilesFileAsListBinding::class.java.hashCode(),
            FileListViewHolder::class.java, object : MultiTypeAdapter.ItemDelegate<FileListItem, FileListViewHolder> {
                override fun createViewHolder(
                    context: Context,
                    parent: ViewGroup
                ): FileListViewHolder = FileListViewHolder(
                    AppRecycleItemFilesFileAsListBinding.inflate(
                        LayoutInflater.from(context), parent as RecyclerView
                    )
                )

                override fun bindPayloads(
                    holder: FileListViewHolder,
                    position: Int,
                    item: FileListItem,
                    payloads: List<Any>
                ) {
                    // Same rule as the connection delegate: only a first payload equal to the
                    // checkbox marker causes a redraw.
                    if (payloads.firstOrNull() == "PAYLOAD_CHECKBOX") {
                        bindCheckbox(holder.binding.ivCheckbox, item)
                    }
                }

                override fun bindViewHolder(
                    holder: FileListViewHolder,
                    position: Int,
                    item: FileListItem
                ) {
                    // The resolver maps only FileItem to this list layout, so the cast holds.
                    item as FileListItem.FileItem
                    val binding = holder.binding
                    val file = item.file

                    // bgIcon: semi-transparent for hidden files
                    binding.bgIcon.alpha = if (file.displayName.isHiddenPath()) 0.6f else 1f

                    // getFileIcon supplies the main source, either a drawable id or resolvedPath,
                    // and getCategoryIcon supplies a type-based drawable as loadImage's second
                    // argument. Both alphas are set on every bind because reused holders would
                    // otherwise keep a previous row's 0.6.
                    binding.icon.loadImage(getFileIcon(file), getCategoryIcon(file))
                    binding.icon.alpha = if (file.displayName.isHiddenPath()) 0.6f else 1f

                    // App icon badge, shown only when the path resolves
                    val apkPath = AppIconFetcher.Factory.ExternalPathResolver.findExistingPath(file.path)
                    // Visibility is set in both cases so a reused holder never keeps a badge from
                    // an earlier file. The badge image is loaded only when the path resolves, with
                    // 0 as the second loadImage argument.
                    binding.appIcon.visibility = if (apkPath != null) View.VISIBLE else View.GONE
                    if (apkPath != null) {
                        binding.appIcon.loadImage(AppIconFetcher.PackageName(apkPath), 0)
                    }

                    binding.title.text = file.displayName

                    // d is the two-space separator between the date and the count or size.
                    val d = "  "
                    val isLocal = file.isLocal
                    // Subtitle depends on locality and type. A local type 1 entry with childCount
                    // 3 shows dateText, two spaces, then the app_items plural for 3, and a remote
                    // type 1 entry shows dateText alone. Any other type shows dateText, two spaces
                    // and the formatted size.
                    val subtitleText = if (isLocal) {
                        when (file.type) {
                            1 -> file.dateText + d + getQuantityStringSafe(
                                R.plurals.app_items, file.childCount, file.childCount
                            )
                            else -> file.dateText + d + formatSize(size = file.size)
                        }
                    } else {
                        when (file.type) {
                            1 -> file.dateText
                            else -> file.dateText + d + formatSize(size = file.size)
                        }
                    }
                    binding.subtitle.text = subtitleText

                    binding.blockPermission.apply {
                        // The permission block appears only when remoteDir is non-null, and its
                        // text is remoteDir itself. A null value sets empty text while the block
                        // is hidden.
                        visibility = if (file.remoteDir != null) View.VISIBLE else View.GONE
                    }
                    binding.permission.text = file.remoteDir

                    // The checkbox is bound before the divider, using the same position rule as
                    // the other list delegates.
                    bindCheckbox(binding.ivCheckbox, item)
                    binding.divider.visibility =
                        if (position >= itemCount - 1) View.GONE else View.VISIBLE
                }
            })

        // ==================== Grid ====================
        registerDelegate(
            AppRecycleItemFilesFileAsGridBinding::class.java.hashCode(),
            GridViewHolder::class.java, object : MultiTypeAdapter.ItemDelegate<FileListItem, GridViewHolder> {
                override fun createViewHolder(
                    context: Context, parent: ViewGroup
                ): GridViewHolder = GridViewHolder(
                    AppRecycleItemFilesFileAsGridBinding.inflate(
                        LayoutInflater.from(context), parent as RecyclerView
                    )
                )

                override fun bindPayloads(
                    holder: GridViewHolder,
                    position: Int,
                    item: FileListItem,
                    payloads: List<Any>
                ) {
                    // Grid rows accept the checkbox payload for every subtype, so storage and net
                    // cells in grid mode also get partial redraws.
                    if (payloads.firstOrNull() == "PAYLOAD_CHECKBOX") {
                        bindCheckbox(holder.binding.ivCheckbox, item)
                    }
                }

                override fun bindViewHolder(
                    holder: GridViewHolder,
                    position: Int,
                    item: FileListItem,
                ) {
                    // Grid holders are shared by all four subtypes, so the badge is hidden and the
                    // subtitle shown up front. Each branch then overrides only what it needs, and
                    // a reused holder cannot carry a badge or a hidden subtitle into the wrong
                    // subtype.
                    val binding = holder.binding
                    binding.appIcon.visibility = View.GONE
                    binding.subtitle.visibility = View.VISIBLE

                    when (item) {
                        is FileListItem.StorageItem -> {
                            // Non-file branches force both alphas to 1 because the same holder may
                            // last have shown a hidden file at 0.6.
                            binding.bgIcon.alpha = 1f
                            binding.icon.alpha = 1f
                            binding.icon.setImageResource(
                                when (item.storageVolume.storageType) {
                                    StorageType.PRIMARY -> R.drawable.app_svg_storage_internal
                                    StorageType.SD -> R.drawable.app_svg_storage_sd
                                    StorageType.USB -> R.drawable.app_svg_storage_usb
                                }
                            )
                            binding.title.text = when (item.storageVolume.storageType) {
                                StorageType.PRIMARY -> getStringSafe(R.string.app_Internal_Storage)
                                StorageType.SD -> getStringSafe(R.string.app_SD_Card)
                                StorageType.USB -> getStringSafe(R.string.app_USB)
                            }
                            binding.subtitle.apply {
                                visibility = View.VISIBLE
                                // Same used-over-total text as the list layout, for example
                                // formatSize(600) / formatSize(1000) for a total of 1000 with 400
                                // usable.
                                val total = item.storageVolume.getTotalSpace2()
                                val free = item.storageVolume.getUsableSpace2()
                                text = "${formatSize(size = total - free)} / ${formatSize(size = total)}"
                            }
                        }

                        is FileListItem.NetItem -> {
                            binding.bgIcon.alpha = 1f
                            binding.icon.alpha = 1f
                            binding.icon.setImageResource(
                                when (item.protocol) {
                                    Protocol.FTP -> R.drawable.app_svg_ftp
                                    Protocol.SFTP -> R.drawable.app_svg_sftp
                                    Protocol.SMB -> R.drawable.app_svg_smb
                                }
                            )
                            binding.title.text = item.protocol.value.uppercase()
                            binding.subtitle.apply {
                                // Net cells hide the subtitle, and the next bind of this holder
                                // shows it again through the reset at the top.
                                visibility = View.GONE
                            }
                        }

                        is FileListItem.NetConnectionItem -> {
                            binding.bgIcon.alpha = 1f
                            binding.icon.alpha = 1f
                            // The connection branch draws the protocol icon and leaves the badge
                            // hidden from the reset above.
                            val fm = item.client.fileManager
                            binding.icon.setImageResource(
                                when (fm.protocol) {
                                    Protocol.FTP -> R.drawable.app_svg_ftp
                                    Protocol.SFTP -> R.drawable.app_svg_sftp
                                    Protocol.SMB -> R.drawable.app_svg_smb
                                }
                            )
                            binding.title.text = fm.hostName
                            binding.subtitle.text = fm.host
                        }

                        is FileListItem.FileItem -> {
                            val file = item.file

                            binding.bgIcon.alpha = if (file.displayName.isHiddenPath()) 0.6f else 1f

                            // Icon loading, hidden-file alpha and badge handling repeat the list
                            // delegate's rules, so a change to one layout usually needs the same
                            // change here.
                            binding.icon.loadImage(getFileIcon(file), getCategoryIcon(file))
                            binding.icon.alpha = if (file.displayName.isHiddenPath()) 0.6f else 1f

                            // App icon badge, shown only when the path resolves
                            val apkPath = AppIconFetcher.Factory.ExternalPathResolver.findExistingPath(file.path)
                            binding.appIcon.visibility = if (apkPath != null) View.VISIBLE else View.GONE
                            if (apkPath != null) {
                                binding.appIcon.loadImage(AppIconFetcher.PackageName(apkPath), 0)
                            }

                            binding.title.text = file.displayName

                            val isLocal = file.isLocal
                            // Grid subtitles drop the date. A local type 1 entry shows the
                            // item-count plural, a remote type 1 entry shows an empty string, and
                            // every other type shows the formatted size.
                            binding.subtitle.text = if (isLocal) {
                                when (file.type) {
                                    1 -> getQuantityStringSafe(
                                        R.plurals.app_items, file.childCount, file.childCount
                                    )
                                    else -> formatSize(size = file.size)
                                }
                            } else {
                                when (file.type) {
                                    1 -> ""
                                    else -> formatSize(size = file.size)
                                }
                            }
                        }
                    }
                    // The grid has no divider, and the checkbox is bound for every subtype,
                    // including storage and net cells.
                    bindCheckbox(binding.ivCheckbox, item)
                }
            })

        // In GRID mode every position maps to the grid layout whatever its subtype. In any other
        // mode the subtype picks the layout, and NetItem plus any unlisted subtype fall to the
        // storage layout. Since viewModeProvider is called per lookup, a mode change affects only
        // positions whose type is asked for again.
        itemTypeResolver = object : MultiTypeAdapter.ItemTypeResolver<FileListItem> {
            override fun getItemType(data: List<FileListItem>, position: Int): Int =
                when (viewModeProvider()) {
                    ViewMode.GRID -> AppRecycleItemFilesFileAsGridBinding::class.java.hashCode()
                    else -> {
                        when (data[position]) {
                            is FileListItem.FileItem -> AppRecycleItemFilesFileAsListBinding::class.java.hashCode()
                            is FileListItem.NetConnectionItem -> AppRecycleItemFilesNetConnectionAsListBinding::class.java.hashCode()
                            is FileListItem.StorageItem -> AppRecycleItemFilesStorageAsListBinding::class.java.hashCode()
                            is FileListItem.NetItem -> AppRecycleItemFilesStorageAsListBinding::class.java.hashCode()
                            else -> AppRecycleItemFilesStorageAsListBinding::class.java.hashCode()
                        }
                    }
                }
        }
    }


    // ==================== ViewHolder ====================

    class StorageViewHolder(val binding: AppRecycleItemFilesStorageAsListBinding) : RecyclerView.ViewHolder(binding.root)
    class NetConnectionViewHolder(val binding: AppRecycleItemFilesNetConnectionAsListBinding) : RecyclerView.ViewHolder(binding.root)
    /**
     * Each holder keeps its typed binding so delegates reach views without lookups.
     */
    class FileListViewHolder(val binding: AppRecycleItemFilesFileAsListBinding) : RecyclerView.ViewHolder(binding.root)
    class GridViewHolder(val binding: AppRecycleItemFilesFileAsGridBinding) : RecyclerView.ViewHolder(binding.root)


    // ==================== Helpers ====================

    private fun getCategoryIcon(entity: BaseFileEntity) = when (entity.type) {
        /**
         * Types 3, 4 and 6 get their own drawables, and every other type, type 1 included, falls
         * to the image drawable.
         */
        3 ->  R.drawable.app_svg_holder_app
        4 ->  R.drawable.app_svg_holder_video
        6 -> R.drawable.app_svg_holder_audio
        else -> R.drawable.app_svg_holder_image
    }

    /** Get the icon for a file entity: a drawable resource or the image source to load. */
    private fun getFileIcon(entity: BaseFileEntity): Any = when (entity.type) {
        // Type 1 uses the lock variant only when remoteDir is non-null and contains a dash. A null
        // remoteDir yields the plain drawable because null == true is false.
        1 -> if (entity.remoteDir?.contains("-") == true) R.drawable.app_svg_file_dir_lock else R.drawable.app_svg_file_dir
        // Types 7, 8 and 9 look up a drawable from the extension through FileTypes.iconFor.
        7, 8, 9 -> FileTypes.iconFor(entity.ext)
        // Types 3 to 6 return resolvedPath, handing loadImage a path rather than a drawable id.
        // Unlisted types get the generic drawable.
        3 -> entity.resolvedPath
        4 -> entity.resolvedPath
        5 -> entity.resolvedPath
        6 -> entity.resolvedPath
        else -> R.drawable.app_svg_file_other
    }

    /** Bind checkbox visibility and checked state. */
    private fun bindCheckbox(view: ImageView, item: FileListItem) {
        // Visibility follows isSelectionMode at bind time, so switching selection mode shows or
        // hides boxes only on rows that are bound again.
        view.visibility = if (isSelectionMode()) View.VISIBLE else View.GONE
        // The drawable follows checkedState.value whether or not the box is visible.
        val res = if (item.checkedState.value) R.drawable.app_svg_cb_round_checked else R.drawable.app_svg_cb_round_uncheck
        view.setImageResource(res)
    }
}

/*
 * Drives a multi-type recycler list in which rows with a non-empty path show file details and rows
 * with an empty path act as date headers. The type resolver maps each position to a binding
 * class's hash code, and the same hash codes key the two registered delegates. A new row type
 * therefore needs both a delegate and a branch in the resolver. Diffing relies on the two
 * comparator objects, and file rows read the differ's current list to decide their divider from
 * the row that follows.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.base.utils.coil.loadImage
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemNewFilesFileBinding
import com.veltanix.file.manager.explorer.databinding.AppRecycleItemNewFilesTimeBinding
import com.veltanix.file.manager.explorer.ui.home.library.NewFilesViewModel.NewFileItem

class LibraryItemAdapter : MultiTypeAdapter<NewFilesViewModel.NewFileItem>() {

    /**
     * Header rows all have an empty path, so two headers count as the same item only when their
     * dateModified values also match.
     */
    override fun getItemSameCallback(): (NewFilesViewModel.NewFileItem, NewFilesViewModel.NewFileItem) -> Boolean =
        ItemIdComparator


    /**
     * A change to displayName or sizeDisplay alone is not reported as changed content.
     */
    override fun getContentSameCallback(): (NewFilesViewModel.NewFileItem, NewFilesViewModel.NewFileItem) -> Boolean =
        ItemContentComparator

    init {
        // File rows are keyed by the file binding's hash code, the value FileItemClickListener
        // also checks to tell file rows from headers.
        registerDelegate(
            AppRecycleItemNewFilesFileBinding::class.java.hashCode(),
            FileViewHolder::class.java,
            object :
                MultiTypeAdapter.ItemDelegate<NewFilesViewModel.NewFileItem, FileViewHolder> {

                // The parent must be a RecyclerView; the cast throws for any other ViewGroup.
                override fun createViewHolder(context: Context, parent: ViewGroup) =
                    FileViewHolder(
                        AppRecycleItemNewFilesFileBinding.inflate(
                            LayoutInflater.from(context),
                            parent as RecyclerView
                        )
                    )

                override fun bindViewHolder(
                    holder: FileViewHolder,
                    position: Int,
                    item: NewFileItem,
                ) {
                    // For rows [header, A, B, header], A shows its divider and B hides it because
                    // the next path is empty; a final row hides it because getOrNull returns null.
                    holder.binding.apply {
                        // Media files show a thumbnail of the file itself, others their type icon.
                        val data: Any = when (item.type) {
                            // Types 6, 5, 3 and 4 load the path as image data; any other type
                            // loads iconRes.
                            6 -> {
                                item.path
                            }

                            5 -> {
                                item.path
                            }

                            3 -> {
                                item.path
                            }

                            4 -> {
                                item.path
                            }

                            else -> item.iconRes
                        }
                        ivIcon.loadImage(data, item.iconRes)
                        // Only type 6 shows the audio badge and only type 4 the video badge; types
                        // 3 and 5 get a path thumbnail with neither badge.
                        ivIcAudio.visibility =
                            if (item.type == 6) View.VISIBLE else View.GONE
                        ivIcVideo.visibility =
                            if (item.type == 4) View.VISIBLE else View.GONE
                        tvTitle.text = item.displayName
                        tvTime.text = item.timeDisplay
                        tvSize.text = item.sizeDisplay
                        // Hide the divider when the next row is a time header or there is none.
                        divider.visibility =
                            if (differ.currentList.getOrNull(position + 1)?.path
                                    .isNullOrEmpty()
                                    .not()
                            ) View.VISIBLE else View.GONE
                    }
                }


                // Payloads are ignored, so any partial update rebinds the whole row, divider
                // included.
                override fun bindPayloads(
                    holder: FileViewHolder,
                    position: Int,
                    item: NewFileItem,
                    payloads: List<Any>,
                ) {
                    bindViewHolder(holder, position, item)
                }
            })

        // This key must equal the value the resolver below returns for empty-path rows, or header
        // rows find no delegate.
        registerDelegate(
            AppRecycleItemNewFilesTimeBinding::class.java.hashCode(),
            TimeViewHolder::class.java,
            TimeItemDelegate()
        )

        // Items without a path are time headers.
        itemTypeResolver = object : MultiTypeAdapter.ItemTypeResolver<NewFileItem> {
            // The data argument is unused; the row is looked up through getItem.
            override fun getItemType(data: List<NewFileItem>, position: Int): Int {
                return if (getItem(position).path.isEmpty()) {
                    AppRecycleItemNewFilesTimeBinding::class.java.hashCode()
                } else {
                    AppRecycleItemNewFilesFileBinding::class.java.hashCode()
                }
            }
        }
    }

    class TimeViewHolder(
        val binding: AppRecycleItemNewFilesTimeBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * A header row shows only the item's timeDisplay and reads no other field.
     */
    class TimeItemDelegate :
        MultiTypeAdapter.ItemDelegate<NewFileItem, TimeViewHolder> {
        override fun createViewHolder(context: Context, parent: ViewGroup): TimeViewHolder {
            return TimeViewHolder(
                AppRecycleItemNewFilesTimeBinding.inflate(
                    LayoutInflater.from(context),
                    parent as RecyclerView
                )
            )
        }

        override fun bindPayloads(
            holder: TimeViewHolder,
            position: Int,
            item: NewFileItem,
            payloads: List<Any>,
        ) {
            bindViewHolder(holder, position, item)
        }

        override fun bindViewHolder(holder: TimeViewHolder, position: Int, item: NewFileItem) {
            holder.binding.textTime.text = item.timeDisplay
        }
    }

    class FileViewHolder(val binding: AppRecycleItemNewFilesFileBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Two rows count as the same item when their paths and dateModified values are both equal.
     */
    object ItemIdComparator : (NewFileItem, NewFileItem) -> Boolean {
        override fun invoke(oldItem: NewFileItem, newItem: NewFileItem) =
            oldItem.path == newItem.path && oldItem.dateModified == newItem.dateModified
    }

    /**
     * For header rows, whose path is empty, content equality reduces to whether the displayed date
     * text changed.
     */
    object ItemContentComparator : (NewFileItem, NewFileItem) -> Boolean {
        override fun invoke(oldItem: NewFileItem, newItem: NewFileItem) =
            oldItem.path == newItem.path && oldItem.timeDisplay == newItem.timeDisplay
    }
}

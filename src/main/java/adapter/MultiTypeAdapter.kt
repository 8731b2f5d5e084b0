/*
 * A RecyclerView adapter whose items live in a ListDiffer. submitList shows the first list at once
 * and hands each later list to a coroutine. Delegates registered per view type create holders, and
 * delegates looked up by holder class bind them. Click listeners are attached in
 * onCreateViewHolder, so they must be set before holders are created. The adapter also saves the
 * first visible position and offset when the RecyclerView leaves the window, and scrolls back to
 * it on the next attach.
 */
package adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.base.recyclerview.ListDiffer
import com.veltanix.file.manager.explorer.base.recyclerview.SubmitListCoroutine
import extensions.CoroutineExtensions
import kotlinx.coroutines.launch
import java.util.Collections

abstract class MultiTypeAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener<T> {
        fun onItemClick(adapter: MultiTypeAdapter<T>, view: View, position: Int)
    }

    interface OnItemLongClickListener<T> {
        fun onItemLongClick(adapter: MultiTypeAdapter<*>, view: View, position: Int)
    }

    interface OnItemChildClickListener<T> {
        fun onItemChildClick(adapter: MultiTypeAdapter<T>, view: View, position: Int)
    }

    interface OnItemChildLongClickListener<T> {
        fun onItemChildLongClick(): Boolean
    }

    /**
     * The resolver sees the whole list. Its result must be a viewType given to registerDelegate,
     * or onCreateViewHolder throws. With no resolver set, every item is type 0.
     */
    interface ItemTypeResolver<T> {
        fun getItemType(data: List<T>, position: Int): Int
    }

    interface ItemDelegate<T, VH : RecyclerView.ViewHolder> {
        /**
         * By default the payloads are ignored and the holder is fully bound again.
         */
        fun bindPayloads(
            holder: VH,
            position: Int,
            item: T,
            payloads: List<Any>,
        ) {
            bindViewHolder(holder, position, item)
        }

        fun bindViewHolder(holder: VH, position: Int, item: T)

        fun createViewHolder(context: Context, parent: ViewGroup): VH
    }

    /**
     * The default callbacks compare items with ==, so they rely on the item type's equals.
     */
    private val contentSameCallback: (T, T) -> Boolean = { oldItem, newItem ->
        oldItem == newItem
    }
    private val itemSameCallback: (T, T) -> Boolean = { oldItem, newItem -> oldItem == newItem }

    private val changePayloadCallback: (T, T) -> Any? = { oldItem, newItem -> oldItem == newItem }
    /**
     * The diff callbacks call the open getters each time, so a subclass that overrides
     * getItemSameCallback, getContentSameCallback or changePayload changes how lists are diffed.
     */
    val differ =
        ListDiffer(
            this,
            object : DiffUtil.ItemCallback<T & Any>() {
                override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
                    return getItemSameCallback()(oldItem, newItem)
                }

                override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
                    return getContentSameCallback()(oldItem, newItem)
                }

                override fun getChangePayload(oldItem: T & Any, newItem: T & Any): Any? {
                    return changePayload()(oldItem, newItem)
                }
            }
        )
    /**
     * delegatesByType serves onCreateViewHolder and delegatesByClass serves onBindViewHolder.
     * registerDelegate fills both maps in one call.
     */
    private val delegatesByType = SparseArray<ItemDelegate<T, RecyclerView.ViewHolder>>(1)

    @Suppress("UNCHECKED_CAST")
    private val delegatesByClass = HashMap<Class<*>, ItemDelegate<T, RecyclerView.ViewHolder>>(1)

    /**
     * Keys are view ids inside the item layout. onCreateViewHolder wires only the ids present when
     * a holder is made.
     */
    val childClickListeners = SparseArray<OnItemChildClickListener<T>>(3)

    val childLongClickListeners = SparseArray<OnItemChildLongClickListener<T>>(3)

    var itemClickListener: OnItemClickListener<T>? = null

    var itemLongClickListener: OnItemLongClickListener<T>? = null

    var itemTypeResolver: ItemTypeResolver<T>? = null

    /**
     * Registering a viewType or class again replaces the earlier delegate. [clazz] is the view
     * holder's class: onBindViewHolder finds the delegate by the holder's class.
     */
    fun registerDelegate(
        viewType: Int,
        clazz: Class<out Any>,
        delegate: ItemDelegate<T, *>,
    ) {
        delegatesByType.put(viewType, delegate as ItemDelegate<T, RecyclerView.ViewHolder>)
        delegatesByClass.put(clazz, delegate)
    }

    /** Decides whether two items represent the same entry when diffing. */
    open fun getItemSameCallback(): (T, T) -> Boolean {
        return itemSameCallback
    }

    /** Decides whether two items have the same content when diffing. */
    open fun getContentSameCallback(): (T, T) -> Boolean {
        return contentSameCallback
    }

    /** Produces the change payload for two items when diffing. */
    open fun changePayload(): (T, T) -> Any? {
        return changePayloadCallback
    }

    /**
     * Reads the differ's read-only list, the same list getItemCount sizes, so a position must be
     * below getItemCount().
     */
    fun getItem(position: Int): T {
        return differ.readOnlyList[position]
    }

    fun submitList(newData: List<T & Any>, commitCallback: Runnable?) {
        // The generation goes up on every call, even when nothing follows. The value at this call
        // is what SubmitListCoroutine receives.
        differ.generation++
        val oldList: List<T & Any>? = differ.list

        // Submitting the very same list instance skips all work except running the callback.
        if (newData === oldList) {
            // nothing to do
            commitCallback?.run()
            return
        }

        val previousList: List<T & Any> = differ.readOnlyList

        // With no previous list there is nothing to diff. For example, a 5-item list is announced
        // as onInserted(0, 5).
        if (oldList == null) {
            differ.list = newData
            differ.readOnlyList = Collections.unmodifiableList(newData)
            // fast simple first insert
            differ.updateCallback.onInserted(0, newData.size)
            differ.notifyListeners(previousList, commitCallback)
            return
        }

        // For any later list, the old list, the new list, this call's generation and the callback
        // go to SubmitListCoroutine on the CoroutineExtensions scope.
        CoroutineExtensions.scope().launch(
            block = SubmitListCoroutine(differ, differ.generation, newData, commitCallback, oldList)
        )
    }

    override fun getItemCount(): Int {
        return differ.readOnlyList.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemTypeResolver?.getItemType(differ.readOnlyList, position) ?: 0
    }

    /**
     * Set on attach. Cleared when the RecyclerView leaves the window or the adapter is detached.
     */
    var recyclerView: RecyclerView? = null
        private set
    private var scrollOffset: Int = 0

    /**
     * A value of -1 means no saved position. It stays -1 unless a LinearLayoutManager reported a
     * visible item at window detach.
     */
    private var pendingScrollPosition = -1

    private var windowDetachListener: View.OnAttachStateChangeListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        val attachStateChangeListener =
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = Unit

                // Saves the first visible position and the top of its view, less
                // top padding, or 0 without that view. Then it drops the reference and unregisters
                // itself, so it fires once per attach.
                override fun onViewDetachedFromWindow(v: View) {
                    val layoutManager: LinearLayoutManager? =
                        this@MultiTypeAdapter.recyclerView?.layoutManager as? LinearLayoutManager

                    if (layoutManager != null) {
                        // findFirstVisibleItemPosition returns -1 when nothing is visible, which
                        // leaves nothing to restore.
                        pendingScrollPosition = layoutManager.findFirstVisibleItemPosition()
                        val firstVisibleView = layoutManager.findViewByPosition(pendingScrollPosition)
                        scrollOffset =
                            firstVisibleView?.let {
                                // For example, with the view's top at 48 and paddingTop 16, the
                                // saved offset is 32.
                                it.top - this@MultiTypeAdapter.recyclerView!!.paddingTop
                            } ?: 0
                    }
                    this@MultiTypeAdapter.recyclerView = null

                    // The listener removes itself from the RecyclerView it was registered on, so
                    // it fires once per attach.
                    recyclerView.removeOnAttachStateChangeListener(this)
                }
            }
        recyclerView.addOnAttachStateChangeListener(attachStateChangeListener)
        windowDetachListener = attachStateChangeListener

        // The restore runs after this.recyclerView is set above. Only a LinearLayoutManager can
        // restore. Without one, the saved position is kept for a later attach.
        if (pendingScrollPosition >= 0) {
            val layoutManager: LinearLayoutManager? =
                this@MultiTypeAdapter.recyclerView?.layoutManager as? LinearLayoutManager

            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(pendingScrollPosition, scrollOffset)
                pendingScrollPosition = -1
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // This removes the window listener if it has not already removed itself.
        windowDetachListener?.let { recyclerView.removeOnAttachStateChangeListener(it) }
        windowDetachListener = null
        this.recyclerView = null
    }

    /**
     * A holder whose class has no delegate is left unbound. Exceptions from binding are printed
     * and not rethrown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            delegatesByClass[holder.javaClass]?.bindViewHolder(holder, position, getItem(position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        try {
            // An empty payload list means a full bind. Otherwise the delegate's bindPayloads
            // decides.
            if (payloads.isEmpty()) {
                delegatesByClass[holder.javaClass]?.bindViewHolder(holder, position, getItem(position))
            } else {
                delegatesByClass[holder.javaClass]?.bindPayloads(holder, position, getItem(position), payloads)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unregistered viewType stops creation with IllegalArgumentException.
        val delegate = delegatesByType[viewType]
        if (delegate == null) {
            throw IllegalArgumentException(
                "ViewType: " +
                    viewType +
                    " not found onViewHolderListener，please use addItemType() first!"
            )
        }
        val context = parent.context
        val viewHolder: RecyclerView.ViewHolder = delegate.createViewHolder(context, parent)

        // Listeners are set only if present now. Holders created before a listener is assigned
        // never get it.
        itemClickListener?.let { viewHolder.itemView.setOnClickListener(
            ViewClickListener(viewHolder, 0, this)
        ) }
        itemLongClickListener?.let {
            viewHolder.itemView.setOnLongClickListener(
                ItemLongClickListener(viewHolder, this)
            )
        }
        // Child views are found by id in the new item view. Ids with no matching view are skipped.
        for (index in 0 until childClickListeners.size()) {
            viewHolder.itemView
                .findViewById<View>(childClickListeners.keyAt(index))
                ?.setOnClickListener(ChildClickListener(viewHolder, 0, this))
        }
        for (index in 0 until childLongClickListeners.size()) {
            viewHolder.itemView
                .findViewById<View>(childLongClickListeners.keyAt(index))
                ?.setOnLongClickListener(ChildLongClickListener(viewHolder, this))
        }

        return viewHolder
    }
}

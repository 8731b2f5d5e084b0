/*
 * Shows a list of images as a full-screen pager, with a horizontal thumbnail strip, a preview
 * image, a Compose toolbar and a bottom menu. Launcher parks the list in the companion field and
 * starts the screen. handleIntent takes either that list or the single data URI of an "open with"
 * intent, passes it to the view model, and moves strip and pager to the start index. Listeners
 * keep the strip, pager and preview in step through isScrolling and selectedPosition. Zoom and
 * flip state lives in view model flows, and applyTransform applies it only to the page on show.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import adapter.MultiTypeAdapter
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.file.manager.explorer.base.utils.getRecyclerView
import com.veltanix.file.manager.explorer.base.utils.increaseDragSlop
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.databinding.AppActivityImageViewerBinding
import com.veltanix.file.manager.explorer.ui.base.VmFragment
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.sendAppOpen
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlinx.coroutines.flow.combine

class ImageViewerActivity : VmFragment<AppActivityImageViewerBinding, ImageViewerViewModel>() {

    companion object {
        // Image list handed over by the launcher, consumed once in handleIntent
        var imageUrls: List<String> = emptyList()
    }

    object Launcher {
        /**
         * Starts the viewer on currUri within list. The start index is indexOf, which is -1 when
         * currUri is not in the list. The list is stored even when context is null and nothing is
         * launched.
         */
        fun start(context: Context?, currUri: String, list: List<String>) {
            imageUrls = list
            if (context != null) {
                val intent = Intent(context, ImageViewerActivity::class.java)
                intent.putExtras(bundleOf(
                    "ARGS_TAG_FROM" to 1,
                    "ARGS_TAG_START_INDEX" to list.indexOf(currUri)
                ))
                context.startActivity(intent)
            }
        }
    }

    /**
     * Bound to DeleteConfirmCallback in onContentReady so that deletions can reach this screen.
     */
    val fileModifierViewModel: Lazy<FileModifierViewModel> = viewModels()

    /**
     * Runs before any view exists, so the base class sees a black background and dark bars with
     * bar observers off.
     */
    init {
        backgroundColor = Color.BLACK
        lightStatusBar = false
        lightNavigationBar = false
        statusBarObserverEnabled = false
        navigationBarObserverEnabled = false
    }

    var pendingRestore = false

    /** True while the pager is dragged or settling; the strip does not drive the pager then. */
    var isScrolling = false

    /** The thumbnail at the centre of the strip, -1 when none. */
    val selectedPosition: Int
        get() = findCenterPosition()

    /**
     * A tap only scrolls the strip. The snap helper then centres that thumbnail, where
     * selectedPosition finds it.
     */
    private val imageAdapter = ImageAdapter().apply {
        itemClickListener = object : MultiTypeAdapter.OnItemClickListener<BaseFileEntity> {
            override fun onItemClick(adapter: MultiTypeAdapter<BaseFileEntity>, view: View, position: Int) {
                binding.rvList.smoothScrollToPosition(position)
            }
        }
    }

    /**
     * Hit-tests the strip's centre point. For a 300 by 80 strip it probes (150, 40). It gives -1
     * when that point falls between items or the strip is empty.
     */
    fun findCenterPosition(): Int {
        val centerX = binding.rvList.width / 2.0f
        val rv = binding.rvList
        val centerY = binding.rvList.height / 2.0f
        val targetView: View? = rv.findChildViewUnder(centerX, centerY)
        return if (targetView != null) {
            binding.rvList.getChildAdapterPosition(targetView)
        } else {
            -1
        }
    }

    /**
     * Clears the listener on every attached thumbnail first, so only the centred one updates the
     * preview. If that position has no view holder yet, the preview keeps its old drawable.
     */
    fun resetDrawableListeners(centerPosition: Int) {
        for (childView in binding.rvList.children) {
            val imageView = childView as? DrawableNotifyingImageView
            imageView?.let { it.drawableChangeListener = null }
        }
        val vh = binding.rvList.findViewHolderForAdapterPosition(centerPosition)
        val centerView = vh?.itemView as? DrawableNotifyingImageView
        if (centerView != null) {
            binding.imageView.setImageDrawable(centerView.drawable)
            centerView.drawableChangeListener = ImageLoadCallback(this)
        }
    }

    fun handleIntent(intent: Intent) {
        // A missing extra reads as 2, so an outside intent without it takes the "open with"
        // branch. onResume reads the stored value for statistics.
        viewModel.selectedIndex = intent.getIntExtra("ARGS_TAG_FROM", 2)
        val startIndex: Int
        val list = when (viewModel.selectedIndex) {
            1 -> {
                val list = imageUrls
                // The shared list is cleared as soon as it is read, so a later intent or
                // recreation cannot show it again.
                imageUrls = emptyList()
                // Coerces the -1 from indexOf, for a URI not in the list, to the first image.
                startIndex = intent.getIntExtra("ARGS_TAG_START_INDEX", 0).coerceAtLeast(0)
                list
            }
            2 -> {
                startIndex = 0
                val list = listOf(intent.data.toString())
                sendAppOpen("open_with")
                list
            }
            else -> {
                // Any other origin value closes the screen before anything is loaded.
                finish()
                return
            }
        }
        launchInLifecycleScope {
            // A recreated activity finds the list already consumed; the view model keeps the
            // images it loaded.
            if (list.isNotEmpty()) viewModel.initData(list)
            if (viewModel.imageList.isEmpty()) {
                finish()
                return@launchInLifecycleScope
            }
            imageAdapter.submitList(viewModel.imageList, null)
            binding.rvList.smoothScrollToPosition(startIndex)
            // post waits for the strip's layout, so the view holder at startIndex can be found.
            binding.rvList.post {
                resetDrawableListeners(startIndex)
                // The pager (its adapter is set once this intent is handled) opens on the tapped
                // image as well; the strip follows it.
                binding.bigGallery.setCurrentItem(startIndex, false)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Origin 1 marks a launch from inside the app; every other value is counted as "open
        // with".
        val from = if (viewModel.selectedIndex == 1) "inapp" else "open_with"
        sendStatistics("images_check_pv", "from" to from)
    }

    override fun onContentReady() {
        // A finished deletion takes the shown page out (DeleteConfirmCallback); the viewer has no
        // current folder.
        fileModifierViewModel.value.bindCallbacks(NullProducer, DeleteConfirmCallback(this))
        handleIntent(intent)
        // Without an item animator, list submissions and removals do not animate.
        binding.rvList.itemAnimator = null
        // Children may draw into the padding set by PaddingLayoutListener instead of being clipped
        // at it.
        binding.rvList.clipToPadding = false
        binding.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvList.adapter = imageAdapter
        // Snaps the thumbnail nearest the centre into the centre, which findCenterPosition relies
        // on.
        LinearSnapHelper().attachToRecyclerView(binding.rvList)
        binding.rvList.addOnLayoutChangeListener(PaddingLayoutListener(this))
        binding.rvList.addOnScrollListener(ScrollSyncListener(this))
        binding.toolbar.setContent {
            TFTheme {
                ToolbarContent(this@ImageViewerActivity).Content()
            }
        }
        binding.bigGallery.run {
            getRecyclerView()?.itemAnimator = null
            increaseDragSlop()
            // Keeps one page built on each side. applyTransform shows those pages unscaled.
            offscreenPageLimit = 1
            adapter = ImagePagerAdapter(this@ImageViewerActivity)
            registerOnPageChangeCallback(PageChangeCallback(this@ImageViewerActivity))
        }
        binding.bottomMenu.setContent {
            TFTheme {
                Column {
            BottomMenuContent(
                onToggleLarge = viewModel.onToggleLarge,
                onToggleFlipH = viewModel.onToggleFlipH,
                onToggleFlipV = viewModel.onToggleFlipV
            )
                    BottomMenuContent2(this@ImageViewerActivity).Content()
                }
            }
        }
        launchInLifecycleScope {
            collectViewerFlow(this@ImageViewerActivity)
        }
        launchInLifecycleScope {
            // Fires whenever any of the three flows emits. The values are ignored because
            // applyTransform reads the current ones.
            combine(viewModel.large, viewModel.flipH, viewModel.flipV) { _, _, _ -> }.collect { applyTransform() }
        }
    }

    /**
     * Called for each selected page: the page starts without zoom or flips, and the preview under
     * the pager follows the thumbnail at that position once the strip has laid out.
     */
    fun updatePage(position: Int) {
        // Clears zoom and flips first, so the new page shows plain, then rescales every attached
        // page.
        viewModel.resetTransform()
        applyTransform()
        binding.rvList.post {
            resetDrawableListeners(position)
        }
    }

    /**
     * Zoom (twice the size) and flips (a negative scale on that axis) go on the page on show; the
     * other pages built beside it are shown plain.
     */
    fun applyTransform() {
        // Uses the pager's first child as its inner RecyclerView and does nothing if it is
        // something else.
        val pages = binding.bigGallery.getChildAt(0) as? RecyclerView ?: return
        val current = binding.bigGallery.currentItem
        val zoom = if (viewModel.large.value) 2f else 1f
        for (page in pages.children) {
            val onShow = pages.getChildAdapterPosition(page) == current
            // With zoom on and a horizontal flip, scaleX is 2 × -1 = -2 and scaleY is 2. With both
            // off, both are 1.
            page.scaleX = if (onShow) zoom * (if (viewModel.flipH.value) -1f else 1f) else 1f
            page.scaleY = if (onShow) zoom * (if (viewModel.flipV.value) -1f else 1f) else 1f
        }
    }
}

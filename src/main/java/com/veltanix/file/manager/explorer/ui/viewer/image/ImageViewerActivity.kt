package com.veltanix.file.manager.explorer.ui.viewer.image

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.s_2
import com.veltanix.file.manager.explorer.base.ui.launchInScope
import com.veltanix.file.manager.explorer.base.utils.fillIntentArguments
import com.veltanix.file.manager.explorer.base.utils.getRecyclerView
import com.veltanix.file.manager.explorer.base.utils.increaseDragSlop
import com.veltanix.file.manager.explorer.databinding.AppActivityImageViewerBinding
import com.veltanix.file.manager.explorer.ui.base.VmFragment
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.utils.sendAppOpen
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlin.math.max

class ImageViewerActivity : VmFragment<AppActivityImageViewerBinding, ImageViewerViewModel>() {

    /**
     * The list travels through this static field instead of the intent, and handleIntent clears it
     * once read.
     */
    companion object {
        // Image list handed over by the launcher, consumed once in handleIntent
        var imageUrls: List<String> = emptyList()
    }

    object Launcher {
        fun start(context: Context?, currUri: String, list: List<String>) {
            // Set before the context check, so a null context still replaces any list left from an
            // earlier call.
            imageUrls = list
            if (context != null) {
                val intent = Intent(context, ImageViewerActivity::class.java)
                intent.fillIntentArguments(
                    "ARGS_TAG_FROM" to 1,
                    "ARGS_TAG_START_INDEX" to list.indexOf(currUri)
                )
                context.startActivity(intent)
            }
        }
    }

    private val fileViewModel: FileModifierViewModel by viewModels()

    init {
        windowBackgroundColor = Color.BLACK
        lightStatusBar = false
        lightNavigationBar = false
        statusBarObserverEnabled = false
        navigationBarObserverEnabled = false
    }

    var pendingRestore = false

    private val imageAdapter = ImageAdapter().apply {
        setOnItemClickListener { _, _, position ->
            binding.rvList.e0(position)
        }
    }

    fun findCenterPosition(): Int {
        val centerX = binding.rvList.width / 2.0f
        val rv = binding.rvList
        val centerY = binding.rvList.height / 2.0f
        val targetView: View? = rv.findChildViewUnder(centerX, centerY)
        // Gives -1 when no child sits under the centre point.
        return if (targetView != null) {
            binding.rvList.getChildAdapterPosition(targetView)
        } else {
            -1
        }
    }

    /**
     * Only the centred item keeps a listener, so drawable changes from other items never reach
     * binding.imageView.
     */
    fun resetDrawableListeners(centerPosition: Int) {
        for (childView in binding.rvList.children) {
            val imageView = childView as? DrawableNotifyingImageView
            imageView?.let { it.drawableChangeListener = null }
        }
        val vh = binding.rvList.G(centerPosition)
        val centerView = vh?.itemView as? DrawableNotifyingImageView
        if (centerView != null) {
            binding.imageView.setImageDrawable(centerView.drawable)
            centerView.drawableChangeListener = ImageLoadCallback(this)
        }
    }

    fun handleIntent(intent: Intent) {
        // selectedIndex holds the source tag, not a position. An intent without the extra, such as
        // an external open-with, falls back to 2.
        viewModel.selectedIndex = intent.getIntExtra("ARGS_TAG_FROM", 2)
        val startIndex: Int
        val list = when (viewModel.selectedIndex) {
            1 -> {
                val list = imageUrls
                // Cleared after reading, so a later intent cannot show this list again.
                imageUrls = emptyList()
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
                finish()
                return
            }
        }
        launchInScope {
            viewModel.initData(list)
            // If initData leaves no images, the screen closes instead of showing an empty list.
            if (viewModel.imageList.isEmpty()) {
                finish()
                return@launchInScope
            }
            imageAdapter.submitList(viewModel.imageList)
            binding.rvList.e0(startIndex)
            // Posted so the list has laid out its children before the view at startIndex is looked
            // up.
            binding.rvList.post {
                resetDrawableListeners(startIndex)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, tagged by source: 1 means in-app, anything else means open_with.
        val from = if (viewModel.selectedIndex == 1) "inapp" else "open_with"
        sendStatistics("images_check_pv", "from" to from)
    }

    override fun onContentReady() {
        fileViewModel.setResultListeners({}, { files ->
            if (files.isEmpty()) {
                finish()
            } else {
                // After a deletion, step back one page and never go below 0. For example, page 3
                // becomes 2 and page 0 stays 0.
                binding.bigGallery.currentItem = max((binding.bigGallery.currentItem - 1), 0)
                imageAdapter.submitList(files)
            }
        })
        handleIntent(intent)
        binding.rvList.itemAnimator = null
        binding.rvList.clipToPadding = false
        binding.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvList.adapter = imageAdapter
        s_2().a(binding.rvList)
        binding.rvList.addOnLayoutChangeListener(PaddingLayoutListener(this))
        binding.rvList.h(ScrollSyncListener(this))
        binding.toolbar.setContent {
            ToolbarContent(
                imageInfo = viewModel.imageInfo,
                share = viewModel.share,
                delete = viewModel.delete,
                onBack = viewModel.onBack,
                title = viewModel.title
            )
        }
        binding.bigGallery.run {
            getRecyclerView()?.itemAnimator = null
            increaseDragSlop()
            // Keeps one page built on each side of the current one.
            offscreenPageLimit = 1
            adapter = ImagePagerAdapter(this@ImageViewerActivity)
            a(PageChangeCallback(this@ImageViewerActivity))
        }
        binding.bottomMenu.setContent {
            BottomMenuContent(
                onToggleLarge = viewModel.onToggleLarge,
                onToggleFlipH = viewModel.onToggleFlipH,
                onToggleFlipV = viewModel.onToggleFlipV
            )
        }
        launchInScope {
            FileModifierViewModel.deleteExecutFlow.collect { (path, listener) -> viewModel.setDeleteResult(path, listener) }
        }
    }
}

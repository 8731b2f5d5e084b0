package com.veltanix.file.manager.explorer.ui.home.library

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.databinding.AppLayoutListBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.utils.sendStatistics
import kotlinx.coroutines.launch

/**
 * NewFilesFragment is responsible for displaying a list of newly added files.
 */
class NewFilesFragment : ThemedFragment<AppLayoutListBinding>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Shared with the host activity, unlike viewModel, which belongs to this fragment.
     */
    val mainViewModel: FileSelectionViewModel by activityViewModels()
    val viewModel: NewFilesViewModel by viewModels()

    // Initializes the adapter with click listeners for item and selection.
    private val adapter: LibraryItemAdapter by lazy {
        LibraryItemAdapter().apply {
            itemClickListener = FileItemClickListener(this@NewFilesFragment, this)
            childClickListeners.put(R.id.iv_arrow, FileItemSelectListener(this@NewFilesFragment, this))
        }
    }

    init {
        fitsStatusBar = false
        fitsNavBar = false
    }

    // Called when the fragment is started. Sends statistics and checks permissions.
    override fun onStart() {
        // onStart runs each time the page becomes visible again, so the page view is counted and
        // the permission rechecked on every return, including after a change in system settings.
        super.onStart()
        sendStatistics("newfiles_pv") // Tracks page view for analytics.
        val activity = requireActivity()
        // Checks if storage permission is granted.
        val hasStoragePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11, only all-files access counts; READ_EXTERNAL_STORAGE is not checked
            // on these versions.
            Environment.isExternalStorageManager() // For Android 11 and above
        } else {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED // For older versions
        }

        // Only a missing permission changes the state here; when granted, the current page state
        // is left as it is.
        if (!hasStoragePermission) {
            // Sets page state to NO_PERMISSION if storage permission is not granted.
            viewModel.setPageState(PageState.NO_PERMISSION)
        }
    }

    // Observes storage permission grant events.
    override fun initViews() {
        // Observes LiveEventBus for storage permission grant events.
        LiveEventBus.get("EVENT_GRANT_STORAGE_PERMISSION", String::class.java)
            .observe(this, MediaChangeObserver<String>(this))
    }

    // Initializes data and RecyclerView, sets up observers for file library, page state, and loading state.
    override fun initData() {
        val binding = binding!!
        binding.listView.recyclerView.layoutManager = LinearLayoutManager(context)
        // Sets up pull-to-refresh listener to schedule media refresh.
        binding.listView.bindAdapter(adapter) {
            // Loading is set before the refresh is scheduled, so the spinner shows until
            // pageStateFlow next emits.
            viewModel.setLoading(true)
            MediaRepository.scheduleRefresh()
        }

        // Observes the filesFlow from viewModel to update the adapter when new files list changes.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.filesFlow.collect { files ->
                adapter.submitList(files, null)
            }
        }

        // Observes the pageStateFlow from viewModel to update the view state.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any page-state emission clears loading, so the spinner started by pull-to-refresh
            // stops once the repository reports a new state.
            viewModel.pageStateFlow.collect { state ->
                viewModel.setLoading(false)
                when(state) {
                    PageState.NO_PERMISSION -> {
                        // Stops refreshing and shows the cover view.
                        binding.listView.setRefreshing(false)
                        binding.listView.setCover(LibraryComposables.contentLambda)
                    }
                    else -> {
                        // Stops refreshing and removes the cover view.
                        binding.listView.setRefreshing(false)
                        binding.listView.hideCover()
                    }
                }
            }
        }

        // Observes the loadingFlow from viewModel to set the refreshing state of the list view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Both this flow and pageStateFlow call setRefreshing, so whichever emits last decides
            // whether the spinner shows.
            viewModel.loadingFlow.collect { isLoading ->
                binding.listView.setRefreshing(isLoading)
            }
        }
    }
}

package com.veltanix.file.manager.explorer.ui.home

import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import android.os.Build
import androidx.compose.runtime.collectAsState
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import com.veltanix.file.manager.explorer.R
import common.AppUtils
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.data.source.local.SpStore
import com.veltanix.file.manager.explorer.databinding.AppFragmentHomeBinding
import com.veltanix.file.manager.explorer.ui.base.ThemedFragment
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.utils.createDialog
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class HomeFragment : ThemedFragment<AppFragmentHomeBinding>() {
    companion object{
        const val DEFAULT_POSITION = 0
    }

    init {
        // Falls back to -1 when the background color cannot be resolved
        barColor = try {
            // The getColor overload taking a theme exists only from API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                AppUtils.getApp().resources.getColor(R.color.app_color_bg, null)
            } else {
                @Suppress("DEPRECATION")
                AppUtils.getApp().resources.getColor(R.color.app_color_bg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override val lightStatusBars = false

    val viewModel by viewModels<HomeViewModel>()

    /** The pager of the layout's "vp" view. */
    private val viewPager: ViewPager2
        get() = binding!!.root.findViewById(R.id.vp)

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands PasteController nulls once the view is torn down, so it keeps nothing tied to this
        // view.
        PasteController.updateButtonStates(null, null)
    }

    override fun initViews() {
    }

    override fun initData() {
        val binding = binding!!
        // Observe paste state from centralized PasteController
        viewLifecycleOwner.lifecycleScope.launch {
            PasteController.canPasteFlow.collect { _ ->
                binding.pasteBar.isVisible = PasteController.canPasteFlow.value
                binding.dividerBottom.isVisible = PasteController.canPasteFlow.value
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Jumps without animation, so tab changes from the header or the dialog switch pages
            // at once.
            viewModel.selectedTab.collect { position ->
                viewPager.setCurrentItem(position, false)
            }
        }
        binding.header.setContent {
            TFTheme {
                HomeScreen(
                    currentPage = viewModel.selectedTab.collectAsState().value,
                    onClickTab = { index->
                        viewModel.selectedTab.value = index
                    },
                    onClickSettings = { AppNavigator(findNavController as? NavHostController).settingsScreen() },
                )
            }
        }
        // Swiping is off, so the page only changes through selectedTab.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = HomePagerAdapter(this)
        // The paste bar's close button cancels the paste; Home has no folder to paste into.
        binding.pasteBar.setContent(HomeComposables.themeComposable)
        // The local-network feature dialog is offered only when the version name is exactly
        // "1.3.0".
        // The version name is "1.3.4", inlined as elsewhere in the code.
        if ("1.3.4" == "1.3.0") {
            lifecycleScope.launch {
                val shouldShow = SpStore.getShouldShowLocalNetFeatureDialog()
                if (!shouldShow) return@launch
                // Skipped while storage permission still has to be requested, so the two prompts
                // never appear together.
                val isNeedRequestStoragePermission =
                    getDataStore2().getData("SP_KEY_NEED_REQUEST_STORAGE_PERMISSION",false)
                if (isNeedRequestStoragePermission) return@launch
                val newFeatureDialog = createDialog(R.layout.app_dialog_new_feature_local_net, true) { _, dialog ->
                    // Confirming moves the home pager to the tab at index 1.
                    dialog.findView<View>(R.id.tv_confirm).setOnClickListener(adapter.ChildClickListener(dialog, 1, this@HomeFragment))
                    dialog.findView<View>(R.id.iv_close).setOnClickListener {
                        dialog.dismiss()
                    }
                }
                // show() throws IllegalStateException if the fragment's state is already saved;
                // the dialog is then skipped and the error only logged.
                try {
                    newFeatureDialog.show(childFragmentManager, "")
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }
}

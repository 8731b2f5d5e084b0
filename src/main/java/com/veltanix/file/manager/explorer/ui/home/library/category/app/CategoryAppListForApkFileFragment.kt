/*
 * Lists APK files in a category screen and handles their selection and bulk actions. The list data
 * comes from a view model held by the parent fragment. A fragment-scoped file view model receives
 * the sets of actions to disable. Pull-to-refresh and file operations that report success both
 * clear selection, show loading and schedule a media rescan. After a selection change,
 * updateHeader recomputes the disabled actions, and refreshList shows or hides the paste bar,
 * action menu and shadow.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.base.ui.rememberNavHeight
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import app.filetype.FileAction
import app.filetype.FileTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext

class CategoryAppListForApkFileFragment : BaseCategoryAppFragment() {

    /**
     * Scoped to this fragment; updateHeader writes its barItems and dialogItems lists.
     */
    val fileViewModel: FileModifierViewModel by viewModels()

    override fun initViews() {
        super.initViews()
        // Select mode is always left when the callback fires; the list reloads only when the flag
        // is true.
        // The APK list has no current folder, so the path fetcher yields an empty path.
        fileViewModel.bindCallbacks(EmptyStringProvider) {
            adapter.setSelectionMode(false)
            if (it) {
                viewModel.setLoading(true)
                obtainViewModel()
                MediaRepository.scheduleRefresh()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The lambda is the list's refresh action and repeats the reload steps that follow a
        // completed file operation.
        binding!!.listView.bindAdapter(adapter) {
            adapter.setSelectionMode(false)
            viewModel.setLoading(true)
            obtainViewModel()
            MediaRepository.scheduleRefresh()
        }
    }

    /**
     * The flow comes from the parent-scoped view model, so the parent fragment owns it.
     */
    override fun getEventFlow(): SharedFlow<List<ApkFileEntity>> {
        return obtainViewModel().mediaApksFlow
    }

    override fun setupViews() {
        binding!!.menuFileOperate.setContent {
            val navPreferHeight = rememberNavPreferHeight()
            val navHeight = rememberNavHeight()
            TFTheme {
                BottomBarContent(this@CategoryAppListForApkFileFragment, navHeight, navPreferHeight)()
            }
        }
    }

    override fun updateHeader() {
        val adapter = adapter
        val items = adapter.checkedItems()
        // With nothing checked it returns early, so the last disabled lists stay in place.
        if (items.isEmpty()) return
        val disableMenuList = mutableSetOf<FileAction>()
        val disableMoreMenuList = mutableSetOf<FileAction>()
        // The lists are built on Default, and the value writes after withContext run back in the
        // launching scope's context. The sets drop duplicates, such as OpenWith added by both
        // rules. For example, two checked plain files give a bar list of Rename and a menu list of
        // OpenWith, Info and Extract.
        launchInScope {
            withContext(Dispatchers.Default) {
                if (items.size > 1) {
                    disableMenuList.add(FileAction.Rename)
                    disableMoreMenuList.add(FileAction.OpenWith)
                    disableMoreMenuList.add(FileAction.Info)
                }
                if (items.any { it.isDir }) {
                    disableMoreMenuList.add(FileAction.Share)
                    disableMoreMenuList.add(FileAction.OpenWith)
                }
                if (!(items.size == 1 && items[0].isSupported)) {
                    disableMoreMenuList.add(FileAction.Extract)
                }
                // Compress is disabled only when a single item with a compressed extension is
                // checked.
                if (items.size == 1 && FileTypes.COMPRESSED_EXTENSIONS.contains(items[0].ext)) {
                    disableMoreMenuList.add(FileAction.Compress)
                }
            }
            fileViewModel.barItems.value = disableMenuList.toList()
            fileViewModel.dialogItems.value = disableMoreMenuList.toList()
        }
    }

    override fun refreshList() {
        val binding = binding!!
        adapter.apply {
            val itemSize = checkedCount.value
            binding.run {
                pasteBar.isVisible = PasteController.canPasteFlow.value
                menuFileOperate.isVisible = itemSize > 0
                bottomShadow.isVisible = pasteBar.isVisible || menuFileOperate.isVisible
            }
        }
    }

    /**
     * The lookup is resolved against the parent fragment, so repeated calls get the same instance,
     * and it throws if there is no parent.
     */
    private fun obtainViewModel(): CategoryAppViewModel {
        val fragment = requireParentFragment()
        return ViewModelProvider(
            fragment,
            fragment.defaultViewModelProviderFactory
        )[CategoryAppViewModel::class.java]
    }
}

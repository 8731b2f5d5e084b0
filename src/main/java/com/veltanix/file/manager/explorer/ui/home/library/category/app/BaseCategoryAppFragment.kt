/*
 * An abstract base for fragments that list APK files in the app category; subclasses supply the
 * event flow, view setup, list refresh and header update. The per-fragment AppActionViewModel
 * holds page and loading state, while search query, view mode and selection output live in the
 * parent fragment's CategoryAppViewModel, so this fragment must sit inside a parent fragment.
 * initData starts collectors on the view lifecycle: page state picks the list cover, loading
 * drives the refresh indicator, and selection or paste changes trigger refreshList and
 * updateHeader. applyViewType switches between a divided vertical list and a four-column grid.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryAppListBinding
import com.veltanix.file.manager.explorer.widget.EmptyView
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import fastscroll.ListDividerDecoration
import app.filetype.FileCategory
import app.filetype.ViewMode
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

abstract class BaseCategoryAppFragment : com.veltanix.file.manager.explorer.ui.base.LazyFragment<AppFragmentCategoryAppListBinding>() {

    /**
     * Scoped to this fragment, so each subclass instance gets its own page and loading state.
     */
    private val categoryViewModel: AppActionViewModel by viewModels()

    private val listAdapter: AppCategoryAdapter by lazy {
        AppCategoryAdapter(CurrentViewModeProvider(this)).apply {
            itemClickListener = AppItemClickListener(this, this@BaseCategoryAppFragment)
            itemLongClickListener = AppItemCheckListener(this)
        }
    }

    abstract fun getEventFlow(): SharedFlow<List<ApkFileEntity>>

    /**
     * Built once per fragment with a 68dp value converted through the system display metrics; only
     * list mode attaches it.
     */
    private val itemDecoration = ListDividerDecoration(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, Resources.getSystem().displayMetrics).toInt()
    )

    /**
     * requireParentFragment throws when there is no parent; every call resolves the same instance
     * from the parent's store, so sibling fragments share it.
     */
    fun getListViewModel(): CategoryAppViewModel {
        val fragment = requireParentFragment()
        return ViewModelProvider(fragment, fragment.defaultViewModelProviderFactory).get(CategoryAppViewModel::class.java)
    }

    val viewModel: AppActionViewModel get() = categoryViewModel

    val adapter: AppCategoryAdapter get() = listAdapter

    abstract fun setupViews()

    abstract fun refreshList()

    abstract fun updateHeader()

    /**
     * -1 outside selection mode, otherwise the number of checked items.
     */
    val selectedPositionFlow get() =
        adapter.selectionModeFlow.combine(adapter.checkedCount) { selecting, count -> if (selecting) count else -1 }

    /**
     * Final so no subclass can skip telling PasteController that the app category is showing.
     */
    final override fun onResume() {
        super.onResume()
        PasteController.updateButtonStates(FileCategory.App, null)
    }

    override fun initViews() {
        lifecycleScope.launch { doAfterCreated() }
    }

    /**
     * Called once a new list is in the adapter: an empty list shows the empty cover.
     */
    fun onListSubmitted(list: List<ApkFileEntity>) {
        viewModel.setPageState(if (list.isEmpty()) PageState.EMPTY else PageState.COMPLETE)
    }

    override fun initData() {
        // Captured once for the collectors below; throws if the view binding has not been created.
        val binding = binding!!
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageStateFlow.collect { state ->
                viewModel.setLoading(false)

                // Each emission first clears loading. Branches rely on PageState ordinal order,
                // and any ordinal not listed leaves the cover unchanged.
                when (state.ordinal) {
                    1 -> {
                        binding.listView.setCover(appsContentLambda)
                    }
                    // Both states show the same empty view; only its text depends on the parent's
                    // search query.
                    2, 3 -> {
                        // An empty query means there are no apps at all, otherwise the search found nothing
                        val textResId = if (getListViewModel().getSearchQuery().isEmpty()) {
                            R.string.app_Empty_App
                        } else {
                            R.string.app_No_results
                        }
                        binding.listView.setCover {
                            EmptyView(
                                R.drawable.app_svg_icon_empty_app,
                                stringResource(textResId)
                            )
                        }
                    }
                    4 -> {
                        binding.listView.hideCover()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadingFlow.collect { isRefreshing ->
                binding.listView.setRefreshing(isRefreshing)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Outside selection mode this is -1; entering selection with 3 items checked emits 3,
            // which resets PasteController.
            selectedPositionFlow.collect { position ->
                if (position >= 0) {
                    PasteController.reset()
                }
                refreshList()
                updateHeader()
                getListViewModel().selectedPosition.value = position
                getListViewModel().sortOrder.value = adapter.itemCount
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            PasteController.canPasteFlow.collect {
                refreshList()
            }
        }

        binding.pasteBar.setContent { screenContentLambda() }

        setupViews()
        // Runs after setupViews, so the layout manager chosen here replaces any one the subclass
        // set.
        applyViewType(getListViewModel().viewMode.value)
    }

    fun applyViewType(viewType: ViewMode) {
        // Any change of layout leaves selection mode first.
        adapter.setSelectionMode(false)
        binding?.listView?.recyclerView?.apply {
            // Removing before re-adding keeps a repeated switch to list mode from stacking
            // dividers.
            removeItemDecoration(itemDecoration)
            // Ordinal 0 is list and 1 is grid; any other value only drops the divider and keeps
            // the old padding and layout manager.
            when (viewType.ordinal) {
                // list
                0 -> {
                    setPadding(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt(), 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt())
                    addItemDecoration(itemDecoration)
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
                // grid
                1 -> {
                    setPadding(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(), 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt())
                    // Four columns with 10dp vertical padding and no divider.
                    layoutManager = GridLayoutManager(context, 4)
                }
            }
        }
    }
}

package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.util.TypedValue
import androidx.activity.p_2
import androidx.compose.animation.core.k0_2
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.BaseFragment
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryAppListBinding
import com.veltanix.file.manager.explorer.widget.EmptyView
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import fastscroll.ListDividerDecoration
import app.filetype.FileCategory
import app.filetype.ViewMode

abstract class BaseCategoryAppFragment : com.veltanix.file.manager.explorer.ui.base.LazyFragment<AppFragmentCategoryAppListBinding>() {

    init {
        lazyLoadEnabled = false
        reloadOnVisible = false
    }

    private val categoryViewModel: AppActionViewModel by viewModels()

    private val listAdapter: AppCategoryAdapter by lazy {
        AppCategoryAdapter(CurrentViewModeProvider(this)).apply {
            itemClickListener = AppItemClickListener(this, this@BaseCategoryAppFragment)
            itemCheckListener = AppItemCheckListener(this)
        }
    }

    abstract val eventFlow: kotlinx.coroutines.flow.e0_2<Any?>

    private val itemDecoration = ListDividerDecoration(
        p_2.h(TypedValue.COMPLEX_UNIT_DIP, 68f).toInt()
    )

    fun getListViewModel(): CategoryAppViewModel {
        val fragment = K()
        return ViewModelProvider(fragment, fragment.defaultViewModelProviderFactory).get(CategoryAppViewModel::class.java)
    }

    fun getViewModel(): AppActionViewModel = categoryViewModel

    fun getAdapter(): AppCategoryAdapter = listAdapter

    abstract fun setupViews()

    abstract fun refreshList()

    abstract fun updateHeader()

    final override fun A() {
        super.A()
        PasteController.bindCategory(FileCategory.App, null)
    }

    override fun initViews() {
        BaseFragment.launchBlock(this, CategoryAppInitBlock(this, null))
    }

    override fun doAfterViewCreated() {
        k0_2.e0(this) {
            k0_2.F(getViewModel().pageStateFlow) { state ->
                getViewModel().setLoading(false)

                // Loading is cleared for every state, but ordinal 0 and any ordinal not listed
                // here leave the cover unchanged.
                when (state.ordinal) {
                    1 -> {
                        binding.listView.setCover(CategoryAppComposables.loadingCover)
                    }
                    2, 3 -> {
                        // An empty query means there are no apps at all, otherwise the search found nothing
                        val textResId = if (getListViewModel().searchQuery.isEmpty()) {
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
                        binding.listView.showContent()
                    }
                }
            }
        }

        k0_2.e0(this) {
            k0_2.F(getViewModel().loadingFlow) { isRefreshing ->
                binding.listView.setRefreshing(isRefreshing)
            }
        }

        k0_2.e0(this) {
            k0_2.F(getAdapter().selectedPositionFlow) { position ->
                if (position >= 0) {
                    PasteController.clear()
                }
                // The list and header are redrawn before the new position is stored in the list
                // view model.
                refreshList()
                updateHeader()
                getListViewModel().selectedPosition.value = position
                getListViewModel().sortOrder.value = getAdapter().totalCount()
            }
        }

        k0_2.e0(this) {
            // A change in paste availability only redraws the list; the header and stored
            // selection stay as they are.
            k0_2.F(PasteController.canPasteFlow) {
                refreshList()
            }
        }

        binding.composeView.setContent(CategoryAppComposables.screenContent)

        setupViews()
        applyViewType(k0_2.y(getListViewModel().viewModeFlow).value)
    }

    fun applyViewType(viewType: ViewMode) {
        // Every layout switch ends selection mode, so a selection never carries over between list
        // and grid.
        getAdapter().setSelectionMode(false)
        // Does nothing when the binding is already gone, for example after the view is destroyed.
        _binding?.listView?.recyclerView?.apply {
            // Removing the divider first keeps repeated calls from stacking a second one; only
            // list mode adds it back.
            removeItemDecoration(itemDecoration)
            when (viewType.ordinal) {
                // list
                0 -> {
                    setPadding(0, p_2.h(TypedValue.COMPLEX_UNIT_DIP, 2f).toInt(), 0, p_2.h(TypedValue.COMPLEX_UNIT_DIP, 2f).toInt())
                    addItemDecoration(itemDecoration)
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
                // grid
                1 -> {
                    setPadding(0, p_2.h(TypedValue.COMPLEX_UNIT_DIP, 10f).toInt(), 0, p_2.h(TypedValue.COMPLEX_UNIT_DIP, 10f).toInt())
                    // The grid uses four columns with no divider, and more vertical padding than
                    // the list.
                    layoutManager = GridLayoutManager(context, 4)
                }
            }
        }
    }
}

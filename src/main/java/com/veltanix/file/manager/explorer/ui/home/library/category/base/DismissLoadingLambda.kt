package com.veltanix.file.manager.explorer.ui.home.library.category.base

import kotlin.jvm.internal.Lambda

class DismissLoadingLambda(val fragment: CategoryListFragment<CategoryListViewModel>) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    /**
     * The loading flag is cleared whatever the argument is. Media reloads only when reload is
     * true.
     */
    override fun invoke(reload: Boolean) {
        val i = CategoryListFragment.INITIAL_INDEX
        fragment.selection.setLoading(false)
        if (reload) {
            fragment.viewModel.reloadMedia(false)
        }
    }
}

/*
 * Ends loading by clearing the view model's loading flag, then asks it to reload media, passing
 * false, only when reload is true.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base


class DismissLoadingLambda(val fragment: CategoryListFragment<*>) : Function1<Boolean, Unit> {
    override fun invoke(reload: Boolean) {
        val i = CategoryListFragment.INITIAL_INDEX
        fragment.viewModel.setLoading(false)
        if (reload) {
            fragment.viewModel.reloadMedia(false)
        }
    }
}

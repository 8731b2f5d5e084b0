/*
 * On every value it observes, whatever that value holds, it tells the fragment's view model to
 * refresh with true and then sets the page state to COVER_LOADING.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.lifecycle.Observer
import com.veltanix.file.manager.explorer.base.ui.PageState

class GrantPermissionObserver<T>(val fragment: LibraryFragment) : Observer<T> {
    override fun onChanged(value: T) {
        (fragment.viewModel).refresh(true)
        (fragment.viewModel).setPageState(PageState.COVER_LOADING)
    }
}

/*
 * States a page can be in, published through BaseViewModel's debounced setPageState.
 */
package com.veltanix.file.manager.explorer.base.ui

enum class PageState {
    NO_PERMISSION, COVER_LOADING, EMPTY, FAIL, COMPLETE
}

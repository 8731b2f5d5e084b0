/*
 * A callback that checks every item in the currently shown child page; it does nothing if there is
 * no child or no adapter.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

internal class NotifyParentRefreshAction(private val fragment: CategoryAppFragment) :
    Function0<Unit> {

    override fun invoke() {
        fragment.currentChildFragment?.adapter?.setAllChecked(true)
    }
}

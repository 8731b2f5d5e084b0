/*
 * Breadcrumb click handler that pops the fragment's file view model back to the clicked path
 * segment.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.veltanix.file.manager.explorer.widget.PathSegment

internal class ItemClickHandler(private val fragment: ChooseSshKeyFileFragment) : Function1<PathSegment, Unit> {
    override fun invoke(p1: PathSegment) {
        fragment.fileViewModel.popToSegment(p1)
    }

}

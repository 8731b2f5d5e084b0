/*
 * Predicate that accepts a value only when it is a FileListFragment.
 */
package com.veltanix.file.manager.explorer.ui.files

object FileFragmentFilter : Function1<Any?, Boolean> {
    override fun invoke(it: Any?): Boolean {
        return it is FileListFragment
    }
}

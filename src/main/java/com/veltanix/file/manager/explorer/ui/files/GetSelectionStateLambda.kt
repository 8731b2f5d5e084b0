package com.veltanix.file.manager.explorer.ui.files

import kotlin.jvm.internal.Lambda

/**
 * Callback lambda for retrieving current selection state.
 * @param fragment The parent fragment
 */
class GetSelectionStateLambda(
    private val fragment: FileListFragment
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        val index = FileListFragment.DEFAULT_INDEX
        // The ViewModel is read on every call, so no value is cached here.
        return fragment.getFileViewModel().getSelectionState()
    }
}

package com.veltanix.file.manager.explorer.ui.files

class OwnerScopeProducer(private val fragment: ChooseFileFragment) : () -> String? {


    override fun invoke(): String? {
        // The path is read on every call, so it follows the fragment's current folder.
        return fragment.fileViewModel.currentPath
    }

}

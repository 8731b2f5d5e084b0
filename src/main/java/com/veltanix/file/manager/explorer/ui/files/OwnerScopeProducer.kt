package com.veltanix.file.manager.explorer.ui.files

class OwnerScopeProducer(private val fragment: ChooseFileFragment) : () -> Any? {


    override fun invoke(): Any? {
        // The scope is read on every call, so it follows the fragment's current fileViewModel.
        return fragment.fileViewModel.getOwnerScope()
    }

}

/*
 * Sets the view model's isLoading flag to true whenever invoked.
 */
package com.veltanix.file.manager.explorer.ui.home.network.smb

class MarkDialogShown(private val vm: SmbConnectViewModel) : () -> Unit {

    override fun invoke() {
        vm.isLoading.value = true
    }

}

package com.veltanix.file.manager.explorer.ui.main

import androidx.navigation.NavController
import com.renrafen.lib.filemanager.local.refreshStorageVolumes

/**
 * A USB device was attached: the volume list is read again, as the USB receiver does, and the
 * main screen comes back to the front, where the Files tab follows that list.
 */
fun NavController.handleUsbAttached(attached: Boolean) {
    if (!attached) return
    refreshStorageVolumes()
    popBackStack("MainScreen", false)
}

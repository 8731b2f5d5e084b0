/*
 * Turns each storage volume into one StorageStatus row for the library screen, keeping the input
 * order. For each volume it reads total and usable space, derives used space and a fill fraction,
 * picks an icon by storage type and formats both sizes with formatSize.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.renrafen.lib.filemanager.local.StorageVolumeEntity
import com.renrafen.lib.filemanager.local.getTotalSpace2
import com.renrafen.lib.filemanager.local.getUsableSpace2
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getVolumeLabel

class BuildStorageListCoroutine(
    private val volumeList: List<StorageVolumeEntity>,
) {
    fun build(): List<LibraryViewModel.StorageStatus> {
        val storageList = ArrayList<LibraryViewModel.StorageStatus>(volumeList.size)
        for (volume in volumeList) {
            val totalSpace = volume.getTotalSpace2()
            // Used space is total minus usable; for example, 64 GB total with 24 GB usable gives
            // 40 GB used.
            val usedSpace = totalSpace - volume.getUsableSpace2()
            val name = getVolumeLabel(volume)
            val icon = when (volume.storageType) {
                StorageVolumeEntity.StorageType.PRIMARY -> R.drawable.app_svg_internal_storage
                StorageVolumeEntity.StorageType.SD -> R.drawable.app_svg_sd
                StorageVolumeEntity.StorageType.USB -> R.drawable.app_svg_usb
            }
            val storagePathDisplayed = volume.path
            val usedFormatted = formatSize(0, usedSpace)
            // The total string carries a leading slash, so it reads as "/64 GB" next to the used
            // figure.
            val totalFormatted = "/${formatSize(0, totalSpace)}"
            // This is the share of the volume in use, for example 40 of 64 gives 0.625. A zero
            // total yields 0 rather than dividing by zero.
            val weight = if (totalSpace == 0L) 0f else usedSpace.toFloat() / totalSpace
            storageList.add(LibraryViewModel.StorageStatus(name, icon, storagePathDisplayed, usedFormatted, totalFormatted, weight))
        }
        return storageList
    }
}

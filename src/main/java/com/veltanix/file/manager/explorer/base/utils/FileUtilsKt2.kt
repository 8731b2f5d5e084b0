package com.veltanix.file.manager.explorer.base.utils

import com.renrafen.lib.filemanager.local.StorageVolumeEntity
import com.renrafen.lib.filemanager.local.storageVolumesFlow
import com.veltanix.file.manager.explorer.R
import common.appContext
import java.io.File
import java.text.NumberFormat

const val UNSET = 0

/**
 * Size in the largest unit that keeps it at 1 or more, in steps of 1024, with at most
 * [fractionDigits] decimals in the locale's format: 512 -> "512 B", 1536 -> "1.5 KB" (one digit).
 */
fun formatSize(fractionDigits: Int = UNSET, size: Long): String {
    val format = NumberFormat.getNumberInstance(appContext().resources.configuration.locale)
    format.maximumFractionDigits = fractionDigits
    val kb = size/1024f
    if (kb < 1) return "${format.format(size)} B"
    val mb = kb/1024f
    if (mb < 1) return "${format.format(kb)} KB"
    val gb = mb/1024f
    if (gb < 1) return "${format.format(mb)} MB"
    val tb = gb/1024f
    if (tb < 1) return "${format.format(gb)} GB"
    return "${format.format(tb)} TB"
}

fun getPrimaryPath(): String {
    return if (storageVolumesFlow.value.size > 1) "/" else storageVolumesFlow.value[0].path
}

val emptyRegex = Regex("")
fun String.getFileExtension(): String {
    var str = this.removeSuffix(File.separator)
    // A name whose only dot is the leading one is a hidden file without extension
    str = if (str.startsWith(".")) {
        if (str.count { it == '.' } == 1) {
            ""
        } else {
            str.substringAfterLast('.', "")
        }
    } else {
        str.substringAfterLast('.', "")
    }
    return str.lowercase()
}

fun getVolumeLabel(volume: StorageVolumeEntity): String = when (volume.storageType.ordinal) {
    0 -> getStringSafe(R.string.app_Internal_Storage)
    1 -> getStringSafe(R.string.app_SD_Card)
    else -> volume.description
}

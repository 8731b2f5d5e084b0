/*
 * Loads cached category statistics from a comma-separated string in the data store into the view
 * model's observable values. Each category takes two positions, a count and then a size.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import common.toIntValue
import common.toLongValue

suspend fun CategoryViewModel.restoreCache() {
    try {
        // The default is an empty string, which splits into a single element, so reading index 1
        // throws and ends the restore.
        getDataStore2().getData("SP_KEY_CATEGORY_HOME_DATA", "").split(",").let {
            // Values are assigned in index order, so a list that is too short stops partway, and
            // the fields already set keep their new values.
            imageCount.value = it[0].toIntValue()
            imageSize.value = it[1].toLongValue()
            videoCount.value = it[2].toIntValue()
            videoSize.value = it[3].toLongValue()
            audioCount.value = it[4].toIntValue()
            audioSize.value = it[5].toLongValue()
            apkFileCount.value = it[6].toIntValue()
            apkFileSize.value = it[7].toLongValue()
            apkCount.value = it[8].toIntValue()
            apkSize.value = it[9].toLongValue()
            archiveCount.value = it[10].toIntValue()
            archiveSize.value = it[11].toLongValue()
            documentCount.value = it[12].toIntValue()
            documentSize.value = it[13].toLongValue()
            otherCount.value = it[14].toIntValue()
            otherSize.value = it[15].toLongValue()
        }
    } catch (e: Exception) {
        // A missing or malformed cache is ignored
    }
}

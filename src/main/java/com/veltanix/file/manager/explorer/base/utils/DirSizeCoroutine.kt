package com.veltanix.file.manager.explorer.base.utils

import java.io.File

class DirSizeCoroutine(
    private val thisDirSize: File, private val withHidden: Boolean, private val record: FileContent
) {

    // Counts directories and files below the root and sums up the file sizes into record
    fun run() {
        // Results add to the counts already in record, so pass a fresh FileContent for a new
        // total. Directories holding .nomedia are still entered.
        thisDirSize.walk().onEnter(
            visibleFileFilter(withNoMedia = true, withHidden = withHidden)
        ).filter(FileFilterPredicate(true, true, withHidden)).forEach {
                if (it.isDirectory) {
                    if (it != thisDirSize) record.dirCount++
                } else {
                    record.fileCount++
                    record.fileSize += it.length()
                }
            }
    }
}

/*
 * Works out which bottom-bar and more-menu actions the current selection disables, then publishes
 * both sets to the view model.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import app.filetype.FileAction
import app.filetype.FileTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateBottomMenu(
    fileOpr: FileModifierViewModel,
    disabledMenuList: MutableSet<FileAction>,
    disabledMoreMenuList: MutableSet<FileAction>,
    checkedFileList: List<BaseFileEntity>
) {
    // Only adds to the caller's sets, so anything already in them stays disabled.
    withContext(Dispatchers.Default) {
        val size = checkedFileList.size
        if (size > 1) {
            disabledMenuList.add(FileAction.Rename)
            disabledMoreMenuList.add(FileAction.OpenWith)
            disabledMoreMenuList.add(FileAction.Info)
        }
        if (checkedFileList.any { it.isDir }) {
            disabledMoreMenuList.add(FileAction.Share)
            disabledMoreMenuList.add(FileAction.OpenWith)
        }
        // Extract needs exactly one selected entry with isSupported true; an empty selection
        // disables both Extract and OpenAs.
        if (checkedFileList.size != 1 || !checkedFileList[0].isSupported) {
            disabledMoreMenuList.add(FileAction.Extract)
        }
        // Compress is disabled only for a single item whose extension is a compressed type.
        if (checkedFileList.size == 1 && FileTypes.COMPRESSED_EXTENSIONS.contains(checkedFileList[0].ext)) {
            disabledMoreMenuList.add(FileAction.Compress)
        }
        if (checkedFileList.size != 1 || checkedFileList[0].isDir) {
            disabledMoreMenuList.add(FileAction.OpenAs)
        }
    }
    // Set after withContext returns, so the view model values are written on the caller's context.
    fileOpr.barItems.value = disabledMenuList.toList()
    fileOpr.dialogItems.value = disabledMoreMenuList.toList()
}

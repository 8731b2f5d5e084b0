/*
 * Works out which file actions to disable for the checked items by only adding to the two sets it
 * is given, so entries already present stay disabled.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import app.filetype.FileAction
import app.filetype.FileTypes
import kotlinx.coroutines.CoroutineScope

class BottomMenuStateCoroutine(
    private val checkedList: List<CategoryListViewModel.CategoryItem>,
    private val disabledMenuList: MutableSet<FileAction>,
    private val disabledMoreMenuList: MutableSet<FileAction>,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Rename, Open With and Info need exactly one target.
        if (checkedList.size > 1) {
            disabledMenuList.add(FileAction.Rename)
            disabledMoreMenuList.add(FileAction.OpenWith)
            disabledMoreMenuList.add(FileAction.Info)
        }
        if (checkedList.any { it.isDir }) {
            disabledMoreMenuList.add(FileAction.Share)
            disabledMoreMenuList.add(FileAction.OpenWith)
        }
        // An empty selection also disables Extract, and the short-circuit stops checkedList[0]
        // from being read in that case.
        if (checkedList.size != 1 || !checkedList[0].isSupported) {
            disabledMoreMenuList.add(FileAction.Extract)
        }
        // A single archive is not offered for compressing again.
        if (checkedList.size == 1 && FileTypes.ARCHIVE_EXTENSIONS.contains(checkedList[0].ext)) {
            disabledMoreMenuList.add(FileAction.Compress)
        }
    }
}

/*
 * Treats an entry's content as unchanged when the version names match; other fields, such as the
 * checked flag, are not compared.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity

object AppContentsComparator : (ApkFileEntity, ApkFileEntity) -> Boolean {
    override fun invoke(
        oldItem: ApkFileEntity,
        newItem: ApkFileEntity
    ): Boolean {
        return oldItem.versionName == newItem.versionName
    }

}

/*
 * Treats two entries as the same item when their package names match, whatever their path or
 * version.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity

object AppItemIdComparator : (ApkFileEntity, ApkFileEntity) -> Boolean {
    override fun invoke(
        oldItem: ApkFileEntity,
        newItem: ApkFileEntity
    ): Boolean {
        return oldItem.packageName == newItem.packageName
    }
}

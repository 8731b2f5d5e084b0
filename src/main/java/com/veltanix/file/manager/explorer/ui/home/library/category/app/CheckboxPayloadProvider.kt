/*
 * Yields the checkbox payload key only when the checked flag differs between the old and new item;
 * otherwise it yields null.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import com.veltanix.file.manager.explorer.data.entity.ApkFileEntity

object CheckboxPayloadProvider : (ApkFileEntity, ApkFileEntity) -> Any? {
    override fun invoke(
        oldItem: ApkFileEntity,
        newItem: ApkFileEntity
    ): Any? {
        return "PAYLOAD_CHECKBOX".takeIf { oldItem.isChecked != newItem.isChecked }
    }

}

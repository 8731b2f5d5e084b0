/*
 * Same conversion as NumberToIntMapper: casts to Number and truncates, so 9.9 gives 9.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

object NumberToIntMapperAlt : Function1<Any?, Int> {
    override fun invoke(value: Any?): Int {
        val asNumber = value as Number
        val result = asNumber.toInt()
        return result
    }
}

/*
 * Holds one process-wide, insertion-ordered map, exposed to Java as a static field.
 */
package com.veltanix.file.manager.explorer.base.utils

object MapHolder {
    @JvmField
    val cache = LinkedHashMap<Any, Any>()
}

/*
 * Ignores its argument and always returns null, serving as a constant content-type function.
 */
package com.veltanix.file.manager.explorer.ui.home.library

object NullMapper : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}

/*
 * A singleton no-argument function that returns null on every call, for use as a () -> String?
 * supplier.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

object NullProducer : Function0<String?> {

    override fun invoke(): String? {
        return null
    }
}

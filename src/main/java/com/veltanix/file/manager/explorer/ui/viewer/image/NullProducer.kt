package com.veltanix.file.manager.explorer.ui.viewer.image

/**
 * A Function0 that always returns null, shared as a single instance.
 */
object NullProducer : Function0<Any?> {

    override fun invoke(): Any? {
        return null
    }
}

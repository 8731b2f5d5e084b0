/*
 * A callback that does nothing, with a shared Instance for places that need an action but no
 * effect.
 */
package com.veltanix.file.manager.explorer.ui.home.library

internal class EmptyAction : Function0<Unit> {
    override fun invoke() {
    }

    companion object {
        val Instance = EmptyAction()
    }
}

package com.veltanix.file.manager.explorer.ui.home.network.ftp

/** Forwards to the navigateToChooseSsh callback. */
class NavigateToChooseSshLambda(private val navigateToChooseSsh: () -> Unit) : () -> Unit {
    /**
     * Holds no state; each call runs the callback once.
     */
    override fun invoke() {
        navigateToChooseSsh()
    }
}

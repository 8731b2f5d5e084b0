package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

/**
 * Forwards a fixed call to PcOffDescription, so PcOffDescription can be invoked again later with
 * the same arguments.
 */
class FtpStatusContent(
    private val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * p2 is ignored. The captured flags go on with bit 0 set, so every call forwards the same
     * value.
     */
    override fun invoke(p1: Composer, p2: Int) {
        PcOffDescription(p1, changed or 1)
    }
}

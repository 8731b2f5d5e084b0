package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.utils.net.ftp.server.FtpEntity
import kotlin.jvm.internal.Lambda

/**
 * Holds one FtpEntity and its flags so ServerInfo can be invoked again later with the same
 * arguments.
 */
class FtpEntityContent(
    private val ftpEntity: FtpEntity,
    private val changed: Int,
    private val changed1: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * p2 is ignored. Only the first flag gets bit 0 set; changed1 is forwarded unchanged.
     */
    override fun invoke(p1: Composer, p2: Int) {
        ServerInfo(ftpEntity, p1, changed or 1, changed1)
    }
}

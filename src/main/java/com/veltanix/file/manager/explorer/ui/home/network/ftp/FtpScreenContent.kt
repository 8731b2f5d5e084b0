package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composer
import com.renrafen.lib.filemanager.net.Protocol

internal class FtpScreenContent(
    private val vm: FtpViewModel,
    private val navigateToCreateConnection: (Protocol, String?, String?, Int?) -> Unit,
    private val popupBackStack: () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i1: Int) {
        // The incoming Int is ignored. The low bit of `$changed` is always set before FtpScreen is
        // called again with the captured arguments.
        FtpScreen(vm, navigateToCreateConnection, popupBackStack, composer, `$changed` or 1, `$default`)
    }

}

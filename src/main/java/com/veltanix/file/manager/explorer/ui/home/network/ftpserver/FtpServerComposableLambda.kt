package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composer

object FtpServerComposableLambda: (comp:Composer,changed:Int) -> Unit {
    override fun invoke(comp: Composer,changed: Int){
        // Skips only when the changed flags show no change and the composer allows skipping.
        if ((changed and 0b1011) != 0b0010 || !comp.skipping){
            ServerScreen(null, comp, 0, 1)
        }else {
            comp.skipToGroupEnd()
        }
    }
}

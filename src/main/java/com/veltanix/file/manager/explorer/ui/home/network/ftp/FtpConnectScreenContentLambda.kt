package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Recompose callback that re-invokes FtpSettingsForm with the captured arguments.
 */
class FtpConnectScreenContentLambda(
    private val modifier: Modifier,
    private val vm: FtpConnectViewModel,
    private val navigateToFileBrowser: (String) -> Unit,
    private val navigateToChooseSsh: () -> Unit,
    private val changed: Int,
    private val defaultBits: Int
) : (Composer, Int) -> Unit {
    /**
     * value is ignored; the captured changed flags are passed with bit 0 set, e.g. 4 becomes 5 and
     * 5 stays 5.
     */
    override fun invoke(composer: Composer, value: Int) {
        FtpSettingsForm(
            modifier = modifier,
            vm = vm,
            navigateToFileBrowser = navigateToFileBrowser,
            navigateToChooseSsh = navigateToChooseSsh,
            composer = composer,
            value = changed or 0x1,
            defaultBits = defaultBits
        )
    }
}

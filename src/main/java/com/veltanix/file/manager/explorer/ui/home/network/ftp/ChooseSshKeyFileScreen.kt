package com.veltanix.file.manager.explorer.ui.home.network.ftp

import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment

class ChooseSshKeyFileScreen : ContentFragment(){


    /**
     * TFTheme wraps KeyFileScreenContent, so the whole screen draws with the app theme.
     */
    override fun content() : @Composable () -> Unit = {
        TFTheme {
            KeyFileScreenContent(this@ChooseSshKeyFileScreen)
        }
    }

    override fun onInitView() {

    }

    override fun onInitData() {

    }
}

package com.veltanix.file.manager.explorer.ui.home.network.ftp

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.ui.theme.AppTheme

class ChooseSshKeyFileScreen : ContentFragment(){


    /**
     * AppTheme wraps KeyFileScreenContent, so the whole screen draws with the app theme.
     */
    override fun content() : @Composable () -> Unit = {
        AppTheme {
            KeyFileScreenContent(this@ChooseSshKeyFileScreen)
        }
    }

    override fun onInitView() {

    }

    override fun onInitData() {

    }
}

/*
 * Fragment whose Compose content is LanguageSettingScreen, which is handed a remembered
 * NavigateToLanguageSetting action built from this fragment.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.veltanix.file.manager.explorer.ui.base.ContentFragment

class SettingFragment : ContentFragment() {

    override fun onInitView() {
    }

    override fun onInitData() {
    }

    override fun content(): @Composable () -> Unit = content

    private val content: @Composable () -> Unit = {
        SettingContent(settingFragment = this)
    }

    @Composable
    private fun SettingFragment.SettingContent(
        settingFragment: SettingFragment,
    ) {

        // Remembered per fragment instance, so recomposition reuses one action. The action reads
        // navController from the fragment only when it is invoked.
        val privacyScreen: () -> Unit = remember(settingFragment) {
            NavigateToLanguageSetting(settingFragment)
        }
        LanguageSettingScreen(privacyScreen)
    }
}

package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.ui.navigation.NavigationActions

class SettingsFragment : ContentFragment() {

    /**
     * A NavigationActions is built on each click, using whatever navController holds at that
     * moment.
     */
    val content: @Composable () -> Unit = {
        SettingsScreen(
            openLanguageScreen = {
                NavigationActions(navController).navigateToLanguage()
            },
            openAboutScreen = {
                NavigationActions(navController).navigateToAbout()
            }
        )
    }

    /**
     * This returns the same lambda instance on every call.
     */
    override fun composeContent(): @Composable () -> Unit = content

    override fun onInitView() {

    }

    override fun onInitData() {

    }
}

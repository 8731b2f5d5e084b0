/*
 * Hosts the settings Compose screen in a fragment and wires its two callbacks to the AppNavigator
 * routes for the language and about screens.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.ContentFragment
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator

class SettingsFragment : ContentFragment() {

    /**
     * An AppNavigator is built on each click, using whatever navController holds at that
     * moment.
     */
    val content: @Composable () -> Unit = {
        SettingsScreen(
            openLanguageScreen = {
                AppNavigator(navController).languageSettingScreen()
            },
            openAboutScreen = {
                AppNavigator(navController).aboutScreen()
            }
        )
    }

    /**
     * Returns the one stored lambda on every call rather than building a new one.
     */
    override fun content(): @Composable () -> Unit = content

    override fun onInitView() {

    }

    override fun onInitData() {

    }
}

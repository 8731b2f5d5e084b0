/*
 * Navigation action that resets the back stack to a fresh MainScreen, runs AppNavigator's
 * settingsScreen action on the same controller, then opens LanguageSettingScreen with the shared
 * animations.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.navigation.navOptions
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator

internal class NavigateToLanguageSetting( 
    private val settingFragment: SettingFragment,
) : () -> Unit {
    override fun invoke() {
        with(settingFragment) {
            (navController)?.apply {
                // Popping MainScreen inclusively and then navigating to it again removes every
                // entry above it. When navController is null, nothing happens.
                popBackStack("MainScreen", true)
                navigate("MainScreen")
                with(AppNavigator(this)) {
                    settingsScreen.invoke()
                }
                navigate(
                    "LanguageSettingScreen",
                    navOptions = navOptions(NavOptionsConfig)
                )
            }
        }
    }
}

/*
 * Navigates to the "settings" route when invoked. NavController throws if its graph has no such
 * route.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.navigation.NavController
import androidx.navigation.NavHostController

class NavigateToSettings(
    navHostController: NavHostController
) : Function0<Unit> {
    private val navController: NavController = navHostController

    override fun invoke() {
        navController.navigate("settings")
    }
}

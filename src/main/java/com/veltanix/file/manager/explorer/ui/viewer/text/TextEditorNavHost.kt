/*
 * Hosts the text editor activity's two routes, the editor and its settings, in one NavHost inside
 * the app theme, starting at the editor. Both routes get the same activity view model, so they
 * share its state.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

/**
 * The editor activity's content: the editor screen and its "settings" route, both on the
 * activity's view model.
 */
@Composable
fun TextEditorNavHost(
    activityVm: TextEditorActivityViewModel = viewModel()
) {
    // Remembered so the back stack survives recomposition; the router that wraps it is rebuilt
    // each time.
    val navController = rememberNavController()
    val navigationActions = TextViewerRouter(navController)
    TFTheme {
        NavHost(navController = navController, startDestination = "text_editor") {
            composable("text_editor") { backStackEntry ->
                TextEditorRoute(navigationActions, activityVm).Content(this, backStackEntry)
            }
            composable("settings") { backStackEntry ->
                TextEditorScreenContent(activityVm).Content(this, backStackEntry)
            }
        }
    }
}

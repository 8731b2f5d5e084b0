/*
 * Wraps the home header in the app theme and binds it to HomeFragment's view model and navigation
 * controller.
 */
package com.veltanix.file.manager.explorer.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavHostController
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

class HomeThemeContent(private val fragment: HomeFragment) {

    @Composable
    fun Content() {
        TFTheme {
            HomeContent(fragment)
        }
    }
}

/** The home header for [fragment]: its tab row bound to the fragment's selected tab. */
@Composable
fun HomeContent(fragment: HomeFragment) {
    // A tab tap writes straight into selectedTab, and collectAsState recomposes with the new
    // index; the safe cast passes null when the controller isn't a NavHostController.
    HomeScreen(
        currentPage = fragment.viewModel.selectedTab.collectAsState().value,
        onClickTab = { index -> fragment.viewModel.selectedTab.value = index },
        onClickSettings = { AppNavigator(fragment.findNavController() as? NavHostController).settingsScreen() },
    )
}

/*
 * Builds the settings screen by turning the active language's display name and the hidden-files
 * flag into Compose state. It then passes both, with the navigation callbacks, to
 * settingsScreenContent inside the app theme and system bars.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.veltanix.file.manager.explorer.base.utils.capitalizeDisplayName
import com.veltanix.file.manager.explorer.base.utils.currentLocale
import com.veltanix.file.manager.explorer.base.utils.locales
import com.veltanix.file.manager.explorer.data.source.local.GlobalVar
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import java.util.Locale

@Composable
fun SettingsScreen(
    openLanguageScreen: () -> Unit = NoOpLanguageAction,
    openAboutScreen: () -> Unit = NoOpAboutAction
) {
    // Because this is remembered, the locale is resolved when the composable first enters
    // composition, not on each recomposition.
    val currLanguage = remember {
        val current = currentLocale
        if (current == null) {
            // Fall back to the system language if it is supported, else English
            val locale = Locale(Locale.getDefault().language)
            mutableStateOf(
                if (locales.contains(locale)) {
                    locale.capitalizeDisplayName(locale)
                } else Locale.ENGLISH.capitalizeDisplayName(Locale.ENGLISH)
            )
        } else {
            mutableStateOf(current.capitalizeDisplayName(current))
        }
    }
    val showHiddenFiles = remember {
        mutableStateOf(GlobalVar.showHiddenFiles)
    }
    TFTheme {
        SystemBars(
            lightStatusBar = true,
            content = settingsScreenContent(
                openLanguageScreen = openLanguageScreen,
                openAboutScreen = openAboutScreen,
                showHiddenFilesDelegate = showHiddenFiles,
                currLanguageDisplayNameDelegate = currLanguage
            )
        )
    }

}

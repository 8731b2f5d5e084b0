/*
 * Entry composable for the terms-and-privacy screen. It wraps AboutScreenContent in TFTheme and
 * SystemBars, and null default callbacks leave the links inert.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

@Composable
internal fun TermsAndPrivacyScreen(
    openPrivacyPolicy: (() -> Unit)? = null,
    openTos: (() -> Unit)? = null,
) {

    TFTheme {
        SystemBars {
            AboutScreenContent(
                openPrivacyPolicy = openPrivacyPolicy,
                openTos = openTos,
            )
        }
    }
}

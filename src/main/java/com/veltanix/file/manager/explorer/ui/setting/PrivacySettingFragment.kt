/*
 * Fragment that hosts the terms-and-privacy screen and wires its two links to actions that open
 * the privacy policy and terms dialogs through this fragment's activity.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.veltanix.file.manager.explorer.ui.base.ContentFragment

class PrivacySettingFragment : ContentFragment() {

    override fun onInitView() {}

    override fun onInitData() {
    }

    override fun content(): @Composable () -> Unit = content

    private val content: @Composable () -> Unit = {
        PrivacySettingContent()
    }

    @Composable
    private fun PrivacySettingFragment.PrivacySettingContent() {
        // Keyed on the fragment, so each action is created once per fragment instance and is
        // reused across recompositions.
        val openPrivacyPolicy: () -> Unit = remember(this) {
            ShowPrivacyPolicyDialog(this)
        }

        val openTos: () -> Unit = remember(this) {
            ShowTermsDialog(this)
        }

        TermsAndPrivacyScreen(
            openPrivacyPolicy = openPrivacyPolicy,
            openTos = openTos,
        )
    }
}

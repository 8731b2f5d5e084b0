/*
 * Shows the welcome screen: an agreement line whose privacy policy and terms of service phrases
 * open PrivacyManager dialogs, plus a start button. Tapping start records data-collection consent,
 * logs the grant state and stores SP_KEY_SKIP_WELCOME so SplashActivity goes straight to
 * MainActivity later. It then opens MainActivity and finishes.
 */
package com.veltanix.file.manager.explorer.ui.splash

import android.content.Intent
import android.graphics.Color
import android.text.method.LinkMovementMethod
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.putExtras
import com.veltanix.file.manager.explorer.base.utils.setData
import com.veltanix.file.manager.explorer.base.utils.setDebouncedClickListener
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.databinding.AppActivityStartBinding
import com.veltanix.file.manager.explorer.ui.base.VmFragment
import com.veltanix.file.manager.explorer.ui.main.MainActivity
import com.veltanix.file.manager.explorer.utils.sendStatistics
import common.withSpan
import extensions.appScope
import kotlinx.coroutines.launch

class StartActivity : VmFragment<AppActivityStartBinding, BaseViewModel>() {
    override fun onContentReady() {
        sendStatistics("start_pv")

        val pp = getString(R.string.app_Privacy_policy)
        val tos = getString(R.string.app_Terms_of_service)
        // LinkMovementMethod routes taps to the spans' onClick, and the transparent highlight
        // keeps a tapped phrase from being tinted.
        binding.tvAgreement.highlightColor = Color.TRANSPARENT
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.text = getString(R.string.app_on_start_bottom)
            .withSpan(
                PrivacyPolicySpan(this),
                pp
            )
            .withSpan(
                TermsOfServiceSpan(this),
                tos
            )

        binding.tvStart.setDebouncedClickListener {
            // From privacy level 2 on, a refusal by the user is kept
            if (PrivacyManager.getInstance().getPrivacyLevel(this) >= 2) {
                if (!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(this)) {
                    PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true)
                }
            } else {
                PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true)
            }
            // The state is read back after the write, so start_click reports PrivacyManager's
            // state rather than assuming agreement.
            val res =
                if (PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(this)) "agree" else "disagree"
            sendStatistics("start_click", "privacy_grant" to res)

            // The write is not awaited: startActivity and finish run at once, and the write goes
            // on appScope() rather than a scope of this finishing activity.
            appScope().launch {
                getDataStore2().setData("SP_KEY_SKIP_WELCOME", true)
            }

            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.putExtras()
            startActivity(mainIntent)
            finish()
        }
    }
}

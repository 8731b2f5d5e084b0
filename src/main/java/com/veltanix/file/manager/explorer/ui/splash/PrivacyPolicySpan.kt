/*
 * Turns the privacy policy phrase into a link that asks PrivacyManager to show its privacy
 * description dialog over StartActivity, and draws the phrase in the app's primary color.
 */
package com.veltanix.file.manager.explorer.ui.splash

import android.graphics.Color
import android.os.Build
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.veltanix.file.manager.explorer.R
import common.appContext

class PrivacyPolicySpan(private val activity: StartActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        PrivacyManager.getInstance()
            .showDescOfPrivacyDialog(activity, PrivacyPolicyDialogListener())
    }

    /**
     * Without a super call, ClickableSpan's default underline is not applied, so only the color is
     * set.
     */
    override fun updateDrawState(ds: TextPaint) {
        // The two-argument getColor needs API 23, and any lookup exception falls back to white.
        ds.color = try {
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= 23) {
                appContext().resources.getColor(R.color.app_color_primary, null)
            } else {
                appContext().resources.getColor(
                    R.color.app_color_primary
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Color.WHITE
        }
    }

    class PrivacyPolicyDialogListener : PrivacyManager.IPrivacyDialogListener {
        override fun b() {}
        override fun a(result: Int) {}
    }
}

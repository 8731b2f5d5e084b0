/*
 * A terms dialog listener whose two overridden callbacks do nothing, so whatever the dialog
 * reports is ignored.
 */
package com.veltanix.file.manager.explorer.ui.setting

import com.renrafen.lib.statistical.privacy.PrivacyManager

internal class EmptyTermsDialogListener : PrivacyManager.IPrivacyDialogListener {
    override fun b() {}
    override fun a(code: Int) {}
}

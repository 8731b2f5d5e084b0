/*
 * Action that opens PrivacyManager's privacy policy description dialog with an
 * EmptyPrivacyDialogListener.
 */
package com.veltanix.file.manager.explorer.ui.setting

import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.veltanix.file.manager.explorer.base.ui.RootViewActivity

internal class ShowPrivacyPolicyDialog(
    private val privacySettingFragment: PrivacySettingFragment,
) : () -> Unit {
    override fun invoke() {
        // If the fragment has no activity, or the activity is not a RootViewActivity, the safe
        // cast yields null and no dialog is shown.
        privacySettingFragment.activity.let {
            (it as? RootViewActivity<*, *>)?.let { rootActivity ->
                PrivacyManager.getInstance()
                    .showDescOfPrivacyDialog(rootActivity, EmptyPrivacyDialogListener())
            }
        }
    }
}

// Stand-in for the maker's SDK class com.renrafen.lib.statistical.privacy.PrivacyManager, which
// can't be had. It keeps the privacy level and the user's consent in SharedPreferences, holds the
// app's icon, name, policy version and the privacy/terms addresses, and shows the privacy and
// terms dialogs (the addresses are shown as text; nothing is loaded from the network).
package com.renrafen.lib.statistical.privacy

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences

class PrivacyManager private constructor() {

    /** Told about a privacy or terms dialog: [b] when it shows, [a] when it closes. */
    interface IPrivacyDialogListener {
        fun b()

        /** [result]: the button that closed the dialog (DialogInterface.BUTTON_*), or 0. */
        fun a(result: Int)
    }

    var iconRes: Int = 0
        private set
    var nameRes: Int = 0
        private set
    var privacyVersion: Int = 0
        private set
    var privacyUrl: String? = null
        private set
    var termsOfUseUrl: String? = null
        private set

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("privacy_manager", Context.MODE_PRIVATE)

    fun setPrivacyLevel(context: Context, level: Int): PrivacyManager = apply {
        prefs(context).edit().putInt(KEY_LEVEL, level).apply()
    }

    fun getPrivacyLevel(context: Context): Int = prefs(context).getInt(KEY_LEVEL, 0)

    fun setIconRes(iconRes: Int): PrivacyManager = apply { this.iconRes = iconRes }

    fun setNameRes(nameRes: Int): PrivacyManager = apply { this.nameRes = nameRes }

    fun setPrivacyVersion(version: Int): PrivacyManager = apply { privacyVersion = version }

    fun setPrivacyUrl(url: String): PrivacyManager = apply { privacyUrl = url }

    fun setTermsOfUse(url: String): PrivacyManager = apply { termsOfUseUrl = url }

    /** Records the user's answer: true agrees, false refuses. */
    fun setUserAgreeAuthorizeDataCollection(context: Context, agree: Boolean) {
        prefs(context).edit().putBoolean(KEY_CONSENT, agree).apply()
    }

    fun isUserAgreeAuthorizeDataCollection(context: Context): Boolean =
        prefs(context).run { contains(KEY_CONSENT) && getBoolean(KEY_CONSENT, false) }

    /** True only after an explicit refusal; no answer yet is not a refusal. */
    fun isUserRefusedAuthorizeDataCollection(context: Context): Boolean =
        prefs(context).run { contains(KEY_CONSENT) && !getBoolean(KEY_CONSENT, false) }

    /** Data is collected only with the user's consent. */
    fun isDataCollectionAllowed(context: Context): Boolean = isUserAgreeAuthorizeDataCollection(context)

    fun showDescOfPrivacyDialog(activity: Activity, listener: IPrivacyDialogListener) =
        showDialog(activity, "Privacy Policy", privacyUrl, listener)

    fun showDescOfTermsDialog(activity: Activity, listener: IPrivacyDialogListener) =
        showDialog(activity, "Terms of Use", termsOfUseUrl, listener)

    private fun showDialog(activity: Activity, title: String, url: String?, listener: IPrivacyDialogListener) {
        if (activity.isFinishing) return
        var result = 0
        val appName = if (nameRes != 0) activity.getString(nameRes) else activity.applicationInfo.loadLabel(activity.packageManager)
        val builder = AlertDialog.Builder(activity)
            .setTitle("$appName: $title")
            .setMessage(url ?: "")
            .setPositiveButton(android.R.string.ok) { _, which -> result = which }
            .setOnDismissListener { listener.a(result) }
        if (iconRes != 0) builder.setIcon(iconRes)
        builder.show()
        listener.b()
    }

    companion object {
        private const val KEY_LEVEL = "privacy_level"
        private const val KEY_CONSENT = "user_agree_data_collection"
        private val instance = PrivacyManager()

        @JvmStatic
        fun getInstance(): PrivacyManager = instance
    }
}

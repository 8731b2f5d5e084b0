/*
 * Picks the PlatformLocales implementation once, based on SDK level, on first access.
 */
package app.locale

import android.os.Build
import app.platform.CoroutineExtensions
import app.utils.AppUtils

object LocaleProvider {
    /**
     * API 24 and above gets one implementation, and older releases get the other.
     */
    val factory: PlatformLocales = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> CoroutineExtensions()
        else -> AppUtils()
    }
}

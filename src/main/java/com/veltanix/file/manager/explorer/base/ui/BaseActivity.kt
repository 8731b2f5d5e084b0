/*
 * Activity base that wraps the incoming context with the saved locale before it is attached, and
 * reloads the saved locale after each configuration change.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.veltanix.file.manager.explorer.base.utils.applyLocale
import com.veltanix.file.manager.explorer.base.utils.loadSavedLocale

open class BaseActivity : AppCompatActivity() {

    /**
     * Final, so subclasses cannot override it and skip the locale wrapping; a null base is passed
     * on as null.
     */
    final override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.applyLocale())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loadSavedLocale()
    }
}

/*
 * Routes each launch: it logs an app open and a splash view, reads SP_KEY_SKIP_WELCOME from
 * DataStore, opens MainActivity when true or StartActivity otherwise, and finishes. StartActivity
 * stores true when its start button is tapped.
 */
package com.veltanix.file.manager.explorer.ui.splash

import android.content.Intent
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.putExtras
import com.veltanix.file.manager.explorer.databinding.AppActivitySplashBinding
import com.veltanix.file.manager.explorer.ui.base.VmFragment
import com.veltanix.file.manager.explorer.ui.main.MainActivity
import com.veltanix.file.manager.explorer.utils.sendAppOpen
import com.veltanix.file.manager.explorer.utils.sendStatistics

class SplashActivity : VmFragment<AppActivitySplashBinding, BaseViewModel>() {
    override fun onContentReady() {
        // This is logged before the task-root check, so a relaunch that finishes at once still
        // counts.
        sendAppOpen("icon")

        // Started again from the launcher while the app's task already runs
        if (!isTaskRoot) {
            // Only a launcher MAIN intent is dropped here; other intents into a running task still
            // go through routing.
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN == intent.action
            ) {
                finish()
                return
            }
        }

        sendStatistics("splash_pv")

        launchInLifecycleScope {
            // The default false sends a fresh install to StartActivity.
            val skipWelcome = getDataStore2().getData("SP_KEY_SKIP_WELCOME", false)
            if (skipWelcome) {
                val mainIntent = Intent(this@SplashActivity, MainActivity::class.java)
                mainIntent.putExtras()
                startActivity(mainIntent)
            } else {
                val startIntent = Intent(this@SplashActivity, StartActivity::class.java)
                startIntent.putExtras()
                startActivity(startIntent)
            }
            // This runs after the read, so the splash stays until routing is decided.
            finish()
        }
    }
}

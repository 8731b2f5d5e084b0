package com.veltanix.file.manager.explorer

import android.os.Environment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowEnvironment

/**
 * The host's part before Robolectric creates App: a phone always has its primary external storage
 * mounted, which App's onCreate reads (the file log folder, the library's storage setup). Robolectric
 * starts with none, so one is made in a temp folder for each run. Registered as a Robolectric
 * plugin (META-INF/services), it runs before the application is created.
 */
class PhoneHost : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val root = ShadowEnvironment.addExternalDir("sdcard-" + System.nanoTime())
        root.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }
}

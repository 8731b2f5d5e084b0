package shared

import android.content.res.Resources

/**
 * Keeps the app's text at its designed size: a font scale other than 1 set in the system settings
 * is reset to 1 on these resources. Activities, services and the locale helpers pass their
 * resources through here.
 */
fun Resources.updateResources() {
    val config = configuration
    if (config.fontScale != 1f) {
        config.fontScale = 1f
        @Suppress("DEPRECATION")
        updateConfiguration(config, displayMetrics)
    }
}

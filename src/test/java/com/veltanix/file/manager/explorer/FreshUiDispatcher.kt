package com.veltanix.file.manager.explorer

import androidx.compose.ui.platform.AndroidUiDispatcher

/**
 * On the main thread Compose takes AndroidUiDispatcher.Main, made once per JVM with the first
 * test's Choreographer; Robolectric gives each test a new Choreographer, so the old one never
 * calls back for a frame and screens and dialogs of later tests never recompose. Call before a
 * test's first composition: Main is made anew from the current Choreographer.
 */
fun freshUiDispatcher() {
    val main = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null)
    fun instance(name: String) = Class.forName(name).getField("INSTANCE").apply { isAccessible = true }.get(null)
    fun set(field: String, value: Any?) = main.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(main, value)
    set("initializer", instance("androidx.compose.ui.platform.AndroidUiDispatcher\$Companion\$Main\$2"))
    set("_value", instance("kotlin.UNINITIALIZED_VALUE"))
}

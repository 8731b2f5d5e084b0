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
        endWithoutNativeExitHandlers()
        freshUiDispatcher()
        val root = ShadowEnvironment.addExternalDir("sdcard-" + System.nanoTime())
        root.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }
}

/**
 * 7-Zip-JBinding's x86-64 library registers a C++ exit handler whose address is never relocated,
 * so the C library's exit() jumps into nothing once the test JVM ends, and the fork is reported as
 * crashed after every test has passed. Once per JVM, a shutdown hook ends the process with _exit(0),
 * which skips the C exit handlers, through the foreign-function API (Java 22 and later, found by
 * reflection; on older JVMs nothing is registered).
 */
private fun endWithoutNativeExitHandlers() {
    if (System.getProperty("phonehost.exit") != null) return
    System.setProperty("phonehost.exit", "set")
    val exit = runCatching {
        val linkerClass = Class.forName("java.lang.foreign.Linker")
        val segmentClass = Class.forName("java.lang.foreign.MemorySegment")
        val layoutClass = Class.forName("java.lang.foreign.MemoryLayout")
        val descriptorClass = Class.forName("java.lang.foreign.FunctionDescriptor")
        val optionClass = Class.forName("java.lang.foreign.Linker\$Option")
        val linker = linkerClass.getMethod("nativeLinker").invoke(null)
        val lookup = linkerClass.getMethod("defaultLookup").invoke(linker)
        val symbol = (Class.forName("java.lang.foreign.SymbolLookup").getMethod("find", String::class.java)
            .invoke(lookup, "_exit") as java.util.Optional<*>).get()
        val layouts = java.lang.reflect.Array.newInstance(layoutClass, 1)
        java.lang.reflect.Array.set(layouts, 0, Class.forName("java.lang.foreign.ValueLayout").getField("JAVA_INT").get(null))
        val descriptor = descriptorClass.getMethod("ofVoid", layouts.javaClass).invoke(null, layouts)
        val options = java.lang.reflect.Array.newInstance(optionClass, 0)
        linkerClass.getMethod("downcallHandle", segmentClass, descriptorClass, options.javaClass)
            .invoke(linker, symbol, descriptor, options) as java.lang.invoke.MethodHandle
    }.getOrNull() ?: return
    Runtime.getRuntime().addShutdownHook(Thread {
        System.out.flush()
        System.err.flush()
        exit.invokeWithArguments(0)
    })
}

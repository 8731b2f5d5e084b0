/*
 * Tests ApkManager's list of installed packages and AppBackupTool's copying of APK files. Packages
 * are installed through Robolectric's PackageManager shadow, and the APK files are written to the
 * volume that PhoneStorage sets up for each test.
 */
package com.renrafen.lib.filemanager.local.apk

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.renrafen.lib.filemanager.PhoneStorage
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApkManagerTest {
    /**
     * Writes size zero bytes as the APK and derives the version and update time from size, e.g.
     * size 1234 gives a 1234-byte file, versionName "1.1234" and lastUpdateTime 2234.
     */
    private fun install(root: File, name: String, label: String, flags: Int, size: Int) {
        val apk = File(root, "$name.apk").apply { writeBytes(ByteArray(size)) }
        shadowOf(PhoneStorage.app.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            versionName = "1.$size"
            lastUpdateTime = 1000L + size
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                sourceDir = apk.path
                nonLocalizedLabel = label
                this.flags = flags
            }
        })
    }

    @Test
    fun listsInstalledPackages() {
        val root = PhoneStorage.setUp()
        install(root, "com.example.notes", "Notes", 0, 1234)
        install(root, "com.example.system", "Settings", ApplicationInfo.FLAG_SYSTEM, 99)

        val apks = PhoneStorage.runWithMainLooper {
            ApkManager.refresh()
            // Waits for the first emitted list that includes the notes package, rather than taking
            // whatever the flow held before refresh.
            ApkManager.apkEntities.first { list -> list.any { it.packageName == "com.example.notes" } }
        }.filter { it.packageName.startsWith("com.example.") }.sortedBy { it.packageName }

        // The FLAG_SYSTEM package is expected to be system and not uninstallable, the other the
        // reverse, with size equal to the APK's byte count.
        assertEquals(
            listOf("Notes 1.1234 1234 false true", "Settings 1.99 99 true false"),
            apks.map { "${it.displayName} ${it.versionName} ${it.size} ${it.isSystem} ${it.canUninstall}" }
        )
    }

    @Test
    fun backupCopiesEachApkUnderItsLabelAndVersion() {
        val root = PhoneStorage.setUp()
        // Build output from the module's resource packaging stands in as a readable APK, while
        // broken.apk is only text.
        val apk = File("target/resources.ap_").copyTo(File(root, "base.apk"))
        val notAnApk = File(root, "broken.apk").apply { writeText("x") }
        val backupDir = File(root, "ApplicationBackup")

        val result = PhoneStorage.runWithMainLooper {
            AppBackupTool.backup(listOf(apk.path, notAnApk.path), backupDir.path) {}
        }.getOrThrow()

        // Both files count as pasted, including the one that cannot be read as an APK.
        assertEquals(2, result.pastedFileCount)
        val names = backupDir.list()!!.sorted()
        // broken.apk keeps its own name and sorts second, because upper-case "F" sorts before "b".
        assertEquals("broken.apk", names[1])
        // The renamed copy must be label, version, date and time joined by underscores, ending in
        // ".apk".
        assertTrue(names[0], names[0].matches(Regex("""File Manager_1\.3\.4_\d{4}\.\d+\.\d+_\d\d\.\d\d\.\d\d\.apk""")))
    }
}

/*
 * Robolectric tests for the app manager screen. Helpers install packages into the shadow package
 * manager, each backed by an APK file of a chosen size, then host the screen in a plain activity
 * and wait for its child pages to list them. Each test checks apps through a page's adapter and
 * fires a bar action through MenuItemClickHandler. It then turns the main looper until the effect
 * appears: a started activity, a toast or a copied file. PhoneStorage.setUp must run before
 * install, because the APK files go under the root it returns.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.filetype.FileAction
import com.renrafen.lib.filemanager.PhoneStorage
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.databinding.AppFragmentCategoryAppListBinding
import com.veltanix.file.manager.explorer.utils.app.AppInstallAndUninstallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

/**
 * Turns the main looper, a frame at a time so views get laid out (the work runs on other
 * dispatchers), until [done] holds.
 */
internal fun waitUntil(done: () -> Boolean) {
    // If the deadline passes, the loop just stops without failing; the caller's next assertion
    // reports what is still missing.
    val deadline = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
    // One last full idle runs whatever was posted during the final round, so assertions see
    // settled views.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The app manager screen in a plain activity, as the navigation graph hosts it. */
internal fun hostAppScreen(): CategoryAppFragment {
    // setup() drives the activity to resumed, so the fragment added below goes through its whole
    // lifecycle at once.
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val fragment = CategoryAppFragment()
    // commitNow attaches the fragment synchronously, so its views and child pages can be read as
    // soon as this returns.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}

/**
 * Keeps only packages whose name starts with "com.example.", the prefix every test install uses,
 * so any other listed package never affects a comparison.
 */
internal fun BaseCategoryAppFragment.shownNames(): List<String> =
    adapter.differ.currentList.filter { it.packageName.startsWith("com.example.") }.map { it.displayName }

@RunWith(RobolectricTestRunner::class)
class CategoryAppTest {
    /**
     * setLength makes a file of exactly size bytes without writing any data, so the size the
     * screen reads equals size. The version name is built from it: size 300 gives "1.300", which
     * the backup file name check expects.
     */
    private fun install(root: File, name: String, label: String, flags: Int, size: Long): File {
        val apk = File(root, "$name.apk")
        RandomAccessFile(apk, "rw").use { it.setLength(size) }
        shadowOf(PhoneStorage.app.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            versionName = "1.$size"
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                sourceDir = apk.path
                nonLocalizedLabel = label
                this.flags = flags
            }
        })
        return apk
    }

    /**
     * Waits for all three child pages, then picks the installed-list page whose argIndex matches.
     * The tests read user apps at 0 and system apps at 1; first throws if no page has that index.
     */
    private fun CategoryAppFragment.page(index: Int): CategoryAppListForInstalledFragment {
        waitUntil { childFragmentManager.fragments.size == 3 }
        return childFragmentManager.fragments.filterIsInstance<CategoryAppListForInstalledFragment>()
            .first { it.viewModel.argIndex == index }
    }

    /** Installs Camera and Notes (user apps) and Settings (a system app), and opens the screen. */
    private fun openWithThreeApps(root: File): CategoryAppFragment {
        install(root, "com.example.notes", "Notes", 0, 300)
        install(root, "com.example.camera", "Camera", 0, 200)
        install(root, "com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM, 100)
        val screen = hostAppScreen()
        // Two user apps and one system app have to be listed before any test acts on the screen.
        waitUntil { screen.page(0).shownNames().size == 2 && screen.page(1).shownNames().size == 1 }
        return screen
    }

    private fun CategoryAppListForInstalledFragment.check(vararg labels: String) {
        // Each label is looked up by display name in the adapter's current list, and that position
        // goes to toggleChecked.
        labels.forEach { label -> adapter.toggleChecked(adapter.differ.currentList.indexOfFirst { it.displayName == label }) }
    }

    @Test
    fun splitsUserAndSystemAppsAndSearchesByName() {
        val screen = openWithThreeApps(PhoneStorage.setUp())

        // The installed page is sorted by size, the system page holds the system app.
        assertEquals(listOf("Camera", "Notes"), screen.page(0).shownNames())
        assertEquals(listOf("Settings"), screen.page(1).shownNames())

        // Typing and searching keeps the apps whose name has the text, in any case.
        SearchQueryUpdater(screen)("NOT")
        RefreshAppsAction(screen)()
        waitUntil { screen.page(0).shownNames() == listOf("Notes") }
        assertEquals(listOf("Notes"), screen.page(0).shownNames())
        assertEquals(emptyList<String>(), screen.page(1).shownNames())
    }

    @Test
    fun sharesTheApkCopiedToTheCache() {
        val root = PhoneStorage.setUp()
        val screen = openWithThreeApps(root)
        val page = screen.page(0)
        page.check("Notes")

        // Share has to copy the APK before it can start the chooser, so the test waits for a
        // started activity.
        MenuItemClickHandler(page)(FileAction.Share)
        val app = PhoneStorage.app
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        val copy = File(app.externalCacheDir, "Notes.apk")
        // The copy is 300 bytes, the size Notes was installed with, so the whole APK was copied.
        assertEquals(300L, copy.length())
        assertTrue(uri.toString(), uri.path!!.endsWith("Notes.apk"))
    }

    @Test
    fun backsUpToApplicationBackup() {
        val root = PhoneStorage.setUp()
        val screen = openWithThreeApps(root)
        val page = screen.page(0)
        page.check("Notes")

        MenuItemClickHandler(page)(FileAction.Backup)
        val backup = File(root, "ApplicationBackup")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(PhoneStorage.app.getString(R.string.app_toast_backup_app_success), ShadowToast.getTextOfLatestToast())
        // Named after the app's label and version, then the time of the backup.
        val copy = backup.listFiles()!!.single()
        // The pattern is label, version "1.300", a year.month.day date and an hh.mm.ss time, for
        // example Notes_1.300_2024.5.7_09.03.11.apk.
        assertTrue(copy.name, copy.name.matches(Regex("""Notes_1\.300_\d{4}\.\d+\.\d+_\d\d\.\d\d\.\d\d\.apk""")))
        assertEquals(300L, copy.length())
    }

    @Test
    fun backupNeedsRoomToSpareAndSaysSo() {
        val root = PhoneStorage.setUp()
        // An app as large as the free space leaves less than the 100 MB the backup keeps free.
        install(root, "com.example.big", "Big", 0, Environment.getDataDirectory().freeSpace)
        val screen = hostAppScreen()
        waitUntil { screen.page(0).shownNames() == listOf("Big") }
        val page = screen.page(0)
        page.check("Big")

        MenuItemClickHandler(page)(FileAction.Backup)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(PhoneStorage.app.getString(R.string.app_Not_enough_free_storage), ShadowToast.getTextOfLatestToast())
        // When the backup is refused, not even the backup folder is created.
        assertFalse(File(root, "ApplicationBackup").exists())
    }

    @Test
    fun opensTheSystemAppInfo() {
        val screen = openWithThreeApps(PhoneStorage.setUp())
        val page = screen.page(0)
        page.check("Notes")
        // One app checked: the selection bar shows.
        val bar = (page.binding as AppFragmentCategoryAppListBinding).menuFileOperate
        waitUntil { bar.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, bar.visibility)

        // Info starts the platform's app details screen directly, so no waiting is needed before
        // reading the started activity.
        MenuItemClickHandler(page)(FileAction.Info)

        val intent = shadowOf(PhoneStorage.app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals(Uri.parse("package:com.example.notes"), intent.data)
    }

    @Test
    fun uninstallsEachCheckedAppThroughTheInstallerActivity() {
        val screen = openWithThreeApps(PhoneStorage.setUp())
        val page = screen.page(0)
        // The bar's ALL checks every app; then it reads CANCEL, which unchecks them.
        ScrollToTopAction(screen)()
        assertEquals(page.adapter.itemCount, page.adapter.checkedCount.value)
        ScrollToTopAction(screen)()
        assertEquals(0, page.adapter.checkedCount.value)
        page.check("Camera", "Notes")

        MenuItemClickHandler(page)(FileAction.Uninstall)
        val handOff = shadowOf(PhoneStorage.app).nextStartedActivity
        // Uninstalling goes through AppInstallAndUninstallActivity rather than starting the
        // platform uninstaller from the page.
        assertEquals(AppInstallAndUninstallActivity::class.java.name, handOff.component!!.className)
        // false asks the activity to uninstall (true installs).
        assertFalse(handOff.getBooleanExtra("arg_for_uninstall", true))

        // Building the activity from the hand-off intent and calling setup starts the first
        // uninstall request.
        val controller = Robolectric.buildActivity(AppInstallAndUninstallActivity::class.java, handOff).setup()
        val first = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, first.action)
        assertEquals(Uri.parse("package:com.example.camera"), first.data)
        // A pause and resume stands in for coming back from the system uninstall prompt, which
        // moves on to the next package. Camera goes first, then Notes, the same order the list
        // shows.
        controller.pause().resume()
        assertEquals(Uri.parse("package:com.example.notes"), shadowOf(controller.get()).nextStartedActivity.data)
        controller.pause().resume()
        // Once every checked package has had its turn, the next resume finishes the activity.
        assertTrue(controller.get().isFinishing)
    }
}

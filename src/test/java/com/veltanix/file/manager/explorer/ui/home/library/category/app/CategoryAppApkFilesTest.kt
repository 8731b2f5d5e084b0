package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.utils.app.AppInstallAndUninstallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategoryAppApkFilesTest {

    /**
     * An APK file on storage (the build's own resource package, a real archive with a manifest)
     * is listed on the APK page with its icon read through the app's image loader (a broken one is
     * not listed); tapping it
     * hands it to AppInstallAndUninstallActivity, which starts the system installer for it.
     */
    @Test
    fun listsApkFilesWithIconsAndInstallsThroughTheInstallerActivity() {
        val root = PhoneStorage.setUp()
        val apk = File("target/resources.ap_").copyTo(File(root, "Download/tool.apk"))
        // A file named .apk that is no package archive is left out of the list.
        File(root, "Download/broken.apk").writeText("not an archive")
        val screen = hostAppScreen()
        waitUntil { screen.childFragmentManager.fragments.size == 3 }
        val page = screen.childFragmentManager.fragments.filterIsInstance<CategoryAppListForApkFileFragment>().single()

        MediaRepository.scheduleRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitUntil { page.adapter.differ.currentList.any { it.path == apk.path } }
        val item = page.adapter.differ.currentList.single { it.path.startsWith(root.path) }
        assertEquals(apk.path, item.path)
        assertEquals("tool.apk", item.displayName)
        assertEquals(PhoneStorage.app.packageName, item.packageName)

        // A search that matches no file empties the page; clearing the search lists the file again.
        SearchQueryUpdater(screen)("zzz")
        RefreshAppsAction(screen)()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitUntil { page.adapter.differ.currentList.none { it.path == apk.path } }
        ClearSearchAction(screen)()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitUntil { page.adapter.differ.currentList.any { it.path == apk.path } }

        // The row loads its icon from the item's path through the app's loader (ApkIconDecoder).
        val app = PhoneStorage.app
        val icon = PhoneStorage.runWithMainLooper {
            app.imageLoader.execute(ImageRequest.Builder(app).data(item.path).build())
        }
        assertTrue(icon.toString(), icon is SuccessResult && icon.drawable is BitmapDrawable)

        val position = page.adapter.differ.currentList.indexOfFirst { it.path == apk.path }
        page.adapter.itemClickListener!!.onItemClick(page.adapter, page.binding!!.listView.recyclerView, position)
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val handOff = shadowOf(app).nextStartedActivity
        assertEquals(AppInstallAndUninstallActivity::class.java.name, handOff.component!!.className)
        // true asks the activity to install (false uninstalls).
        assertTrue(handOff.getBooleanExtra("arg_for_uninstall", false))

        val installer = Robolectric.buildActivity(AppInstallAndUninstallActivity::class.java, handOff).setup().get()
        val started = shadowOf(installer).nextStartedActivity
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals("content", started.data!!.scheme)
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(started.data.toString(), started.data!!.path!!.endsWith("/Download/tool.apk"))
    }
}

/*
 * Starts the app's activities as the system would and follows them. launch resolves an intent to
 * its activity through the package manager, and nextStarted polls the shadow for the activity each
 * one asks to start. The navigation tests read the fragment that the NavHostFragment shows.
 * Compose screens are read and tapped through their semantics nodes, found by walking the view
 * tree for ViewRootForTest roots, and ViewPager2 pages are found by their "f" tags. pumpUntil and
 * nextStarted advance the main looper with wall-clock limits of 30 and 10 seconds. setUp prepares
 * PhoneStorage's host before each test.
 */
package com.veltanix.file.manager.explorer.ui.main

import android.app.Activity
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import android.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.data.source.local.GlobalVar
import com.veltanix.file.manager.explorer.ui.files.ChooseFileFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.CategoryArchiveDocumentListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.CategoryImageAudioVideoDirListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.CategoryImageAudioVideoFileListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.app.CategoryAppFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.downloads.CategoryDownloadsListFragment
import com.veltanix.file.manager.explorer.ui.home.network.NetHost
import com.veltanix.file.manager.explorer.ui.home.network.ftp.ChooseSshKeyFileFragment
import com.veltanix.file.manager.explorer.ui.home.network.ftp.ChooseSshKeyFileScreen
import com.veltanix.file.manager.explorer.ui.home.network.ftp.FtpConnectComposeFragment
import com.veltanix.file.manager.explorer.ui.home.network.ftp.FtpConnectFragment
import com.veltanix.file.manager.explorer.ui.home.network.ftpserver.FtpServerFragment
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectFragment
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectNavFragment
import com.veltanix.file.manager.explorer.ui.setting.PrivacySettingFragment
import com.veltanix.file.manager.explorer.ui.setting.SettingFragment
import com.veltanix.file.manager.explorer.ui.setting.SettingsFragment
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.splash.SplashActivity
import com.veltanix.file.manager.explorer.ui.splash.StartActivity
import com.veltanix.file.manager.explorer.ui.web.SimpleWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.Fragment
import com.veltanix.file.manager.explorer.ui.files.FileListFragment
import com.veltanix.file.manager.explorer.ui.files.FilesFragment
import com.veltanix.file.manager.explorer.ui.home.HomeFragment
import com.veltanix.file.manager.explorer.ui.home.library.LibraryFragment2
import com.veltanix.file.manager.explorer.ui.home.network.NetworkFragment
import com.veltanix.file.manager.explorer.utils.file.FileListItem
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The program's start and its shell, started as the system starts them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellTest {
    /**
     * Read from PhoneStorage on each access rather than stored once.
     */
    private val app get() = PhoneStorage.app
    /**
     * Limited to this package, so resolveActivity finds the app's own launcher activity.
     */
    private val launcher
        get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)

    @Before
    fun setUp() {
        PhoneStorage.setUpHost()
    }

    /** Turns the main looper with the clock (frames lay out the pagers' pages) until [done]. */
    private fun pumpUntil(done: () -> Boolean) {
        // Each pass applies snapshot writes, runs 50 ms of looper time so frames and delayed
        // messages fire, and sleeps briefly so background threads can advance. After 30 s of real
        // time it fails with "timed out".
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * A Compose root yields its merged nodes without descending further. Other groups concatenate
     * their children's nodes, and plain views give none.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Taps the Compose node under [view] that shows [text], as a finger on it does. */
    private fun tap(view: View, text: String) = nodes(view)
        .first { text in it.texts() && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()

    /** The page a ViewPager2 of [host] shows now (FragmentStateAdapter tags pages "f" + position). */
    private fun page(host: Fragment?) = host?.childFragmentManager?.fragments?.singleOrNull { it.tag?.startsWith("f") == true && it.isResumed }

    /** Turns the main looper until [activity] has asked to start another activity. */
    private fun nextStarted(activity: Activity): Intent {
        // Idles the looper, then checks whether a start was recorded, every 10 ms for up to 10 s.
        // The first recorded intent is returned and taken off the shadow's list.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started")
    }

    private fun launch(intent: Intent): Activity {
        // Going through resolveActivity starts whatever the manifest declares for the intent,
        // which the first test checks is SplashActivity.
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup().get()
    }

    @Test
    fun firstRunGoesThroughStartThenStraightToMain() {
        val splash = launch(launcher)
        assertTrue(splash is SplashActivity)
        // On the first run the splash asks for StartActivity and finishes itself.
        val toStart = nextStarted(splash)
        assertEquals(StartActivity::class.java.name, toStart.component?.className)
        assertTrue(splash.isFinishing)

        // StartActivity is built with the very intent the splash sent.
        val start = Robolectric.buildActivity(StartActivity::class.java, toStart).setup().get()
        val agreement = start.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        // The agreement text must hold exactly two clickable spans, privacy then terms, whose
        // covered text equals those strings.
        val links = agreement.getSpans(0, agreement.length, ClickableSpan::class.java)
        assertEquals(listOf(app.getString(R.string.app_Privacy_policy), app.getString(R.string.app_Terms_of_service)),
            links.map { agreement.subSequence(agreement.getSpanStart(it), agreement.getSpanEnd(it)).toString() })
        // Each link opens an AlertDialog whose title ends with its page's name. The first dialog
        // is dismissed before the second link is clicked.
        links[0].onClick(start.findViewById(R.id.tv_agreement))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).title.toString().endsWith("Privacy Policy"))
        dialog.dismiss()
        links[1].onClick(start.findViewById(R.id.tv_agreement))
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title.toString().endsWith("Terms of Use"))

        // Tapping start must open MainActivity, record the data-collection consent and send a
        // start_click event that carries privacy_grant=agree.
        start.findViewById<TextView>(R.id.tv_start).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(start).component?.className)
        assertTrue(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(app))
        assertTrue(FirebaseEvent.getInstance().sentEvents.any { it.startsWith("start_click") && "privacy_grant=agree" in it })

        // The second launch skips the start screen.
        val again = launch(launcher)
        assertEquals(MainActivity::class.java.name, nextStarted(again).component?.className)
    }

    @Test
    fun splashThatIsNotTheTaskRootJustFinishes() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java, launcher)
        // The shadow is told before setup, so the activity already sees that it is not the task
        // root when it is created.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun webPageLoadsItsUrlAndItsButtonsCloseIt() {
        val url = "http://127.0.0.1/privacy.html"
        // The URL comes in as arg_url, and arg_show_bottom_button turns on the agree and refuse
        // buttons.
        val web = Robolectric.buildActivity(SimpleWebActivity::class.java,
            Intent(app, SimpleWebActivity::class.java).putExtra("arg_url", url).putExtra("arg_show_bottom_button", true)).setup().get()
        // The WebView is the first child of web_container, and its shadow records the URL it was
        // asked to load.
        val webView = web.findViewById<android.view.ViewGroup>(R.id.web_container).getChildAt(0) as android.webkit.WebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Agree and refuse each finish the activity. A second instance is built for refuse, since
        // the first one is already finishing.
        web.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(web.isFinishing)

        val refuse = Robolectric.buildActivity(SimpleWebActivity::class.java,
            Intent(app, SimpleWebActivity::class.java).putExtra("arg_url", url).putExtra("arg_show_bottom_button", true)).setup().get()
        refuse.findViewById<TextView>(R.id.tv_refuse).performClick()
        assertTrue(refuse.isFinishing)

        // Without the extra the page shows no Agree / Refuse.
        val plain = Robolectric.buildActivity(SimpleWebActivity::class.java,
            Intent(app, SimpleWebActivity::class.java).putExtra("arg_url", url)).setup().get()
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_agree, R.id.tv_refuse).map { plain.findViewById<TextView>(it).visibility })

        // With no URL at all, the activity finishes at once.
        val none = Robolectric.buildActivity(SimpleWebActivity::class.java, Intent(app, SimpleWebActivity::class.java)).setup().get()
        assertTrue(none.isFinishing)
    }

    @Test
    fun ftpServerNotificationOpensViewOnPc() {
        // The extra value 1 under args_tag_from leads MainActivity to the ViewOnPcScreen route
        // after one idle.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("args_tag_from", 1)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ViewOnPcScreen", main.navController.currentDestination?.route)
        assertNotNull((main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles once after setup, so the graph's first destination is shown before the test reads it.
     */
    private fun startMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /**
     * The primaryNavigationFragment of the NavHostFragment's child manager is the fragment of the
     * current destination.
     */
    private fun shown(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    @Test
    fun everyRouteOfTheGraphOpensItsScreen() {
        // Wi-Fi is up, as in ViewOnPcTest, before the server screen's route is opened.
        NetHost.wifiUp()
        val root = android.os.Environment.getExternalStorageDirectory()
        // A small a.zip at the storage root gives ChooseFileScreen a real file path. The path is
        // Uri-encoded because it fills one route segment.
        val zip = java.io.File(root, "a.zip").apply { writeBytes(byteArrayOf(0x50, 0x4b, 5, 6) + ByteArray(18)) }
        val main = startMain()
        assertTrue(shown(main) is MainFragment)
        // Each route, with any arguments its destination needs, is paired with the fragment class
        // it must show.
        val routes = listOf(
            "ChooseFileScreen/" + android.net.Uri.encode(zip.path) to ChooseFileFragment::class.java,
            "CategoryImageAudioVideoDirListScreen/Image" to CategoryImageAudioVideoDirListFragment::class.java,
            "CategoryImageAudioVideoListFileScreen/Image/" + android.net.Uri.encode(root.path) to CategoryImageAudioVideoFileListFragment::class.java,
            "CategoryArchiveDocumentListScreen/Archive" to CategoryArchiveDocumentListFragment::class.java,
            "CategoryAppScreen" to CategoryAppFragment::class.java,
            "CategoryDownloadsListScreen" to CategoryDownloadsListFragment::class.java,
            "ViewOnPcScreen" to FtpServerFragment::class.java,
            "SettingsScreen" to SettingsFragment::class.java,
            "AboutScreen" to PrivacySettingFragment::class.java,
            "LanguageSettingScreen" to SettingFragment::class.java,
            "FtpCreateConnectionScreen?protocol=SFTP&address=127.0.0.1&port=22" to FtpConnectFragment::class.java,
            "FtpScanScreen" to ChooseSshKeyFileScreen::class.java,
            "SftpScanScreen" to FtpConnectComposeFragment::class.java,
            "SftpChooseSshKeyScreen" to ChooseSshKeyFileFragment::class.java,
            "SmbCreateConnectionScreen?address=127.0.0.1&port=445" to SmbConnectFragment::class.java,
            "SmbScanScreen" to SmbConnectNavFragment::class.java,
        )
        // The route is the failure message. Popping back after each one returns to the main
        // screen, so every route starts from the same place.
        for ((route, screen) in routes) {
            main.navController.navigate(route)
            idle()
            assertEquals(route, screen, shown(main)?.javaClass)
            main.navController.popBackStack()
            idle()
        }
    }

    /** Job 2: the bottom bar shows Home and Files; Home's Local and Network segments switch its pages. */
    @Test
    fun homeSegmentsSwitchBetweenLocalAndNetwork() {
        val main = startMain()
        // blockNav is the bottom bar, and its Compose nodes carry the tab texts.
        val bar = (shown(main) as MainFragment).binding!!.blockNav
        assertTrue(nodes(bar).flatMap { it.texts() }.containsAll(listOf("Home", "Files")))
        // The pagers are nested: the main fragment's pager must reach HomeFragment, then Home's
        // own pager must reach LibraryFragment2, before anything is tapped.
        pumpUntil { page(shown(main)) is HomeFragment }
        val home = page(shown(main)) as HomeFragment
        pumpUntil { page(home) is LibraryFragment2 }
        // The segments' row leaves the rest of the screen to the pages.
        assertTrue(home.binding!!.vp.height > home.binding!!.header.height)
        // Each segment tap must change Home's resumed page; the Files tap then changes the main
        // pager's page.
        tap(home.binding!!.header, "Network")
        pumpUntil { page(home) is NetworkFragment }
        tap(home.binding!!.header, "Local")
        pumpUntil { page(home) is LibraryFragment2 }
        tap(bar, "Files")
        pumpUntil { page(shown(main)) is FilesFragment }
    }

    /** Job 3: About shows the name, the version and the privacy and terms entries. */
    @Test
    fun aboutShowsNameVersionAndPolicyEntries() {
        val main = startMain()
        main.navController.navigate("AboutScreen")
        idle()
        // Collects the texts of every Compose node under the About fragment's view, in tree order.
        val texts = nodes(shown(main)!!.requireView()).flatMap { it.texts() }
        // The found texts are the failure message, so a mismatch shows what the screen held.
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "About", "File Manager - File Explorer", "Version 1.3.4", "Privacy policy & Terms of service")))
    }

    @Test
    fun showHiddenFilesSwitchIsKeptForTheFilesTab() {
        // Starting from false, the assertion can pass only if the tap switched the setting on.
        GlobalVar.showHiddenFiles = false
        val main = startMain()
        main.navController.navigate("SettingsScreen")
        idle()
        val compose = shown(main)!!.requireView() as androidx.compose.ui.platform.ComposeView
        val owner = (compose.getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest).semanticsOwner
        // Unmerged nodes are searched, so the switch's own node, the first one carrying a
        // ToggleableState, is found.
        val switch = owner.getAllSemanticsNodes(mergingEnabled = false)
            .first { it.config.contains(SemanticsProperties.ToggleableState) }
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertTrue(GlobalVar.showHiddenFiles)
    }

    @Test
    fun languagePickedIsSavedPostedAndApplied() {
        val posted = mutableListOf<String>()
        // The observer is registered before the activity starts, so every post of the language
        // event is collected.
        LiveEventBus.get<String>("BUS_EVENT_LANGUAGE_CHANGE").observeForever { posted += it }
        val main = startMain()
        main.navController.navigate("LanguageSettingScreen")
        idle()
        val compose = shown(main)!!.requireView() as androidx.compose.ui.platform.ComposeView
        val owner = (compose.getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest).semanticsOwner
        val texts = owner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        assertTrue(texts.toString(), texts.containsAll(listOf("English", "Deutsch", "Français")))
        // The first merged node showing "Deutsch" is tapped, as a finger on that row would tap it.
        val german = owner.getAllSemanticsNodes(mergingEnabled = true).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Deutsch" }
        }
        german.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // Choosing German saves "de" under SP_KEY_CURR_LANGUAGE_CODE in the "lang-set"
        // preferences. It also posts one event whose payload is empty and makes "de" the first
        // locale of the app's resources.
        assertEquals("de", app.getSharedPreferences("lang-set", android.content.Context.MODE_PRIVATE).getString("SP_KEY_CURR_LANGUAGE_CODE", ""))
        assertEquals(listOf(""), posted)
        assertEquals("de", app.resources.configuration.locales[0].language)
    }

    /** Job 5: after the USB attach Intent the main screen is back and the Files tab's root list shows the new volume. */
    @Test
    fun usbAttachShowsTheNewVolumeInTheFilesTab() {
        // The controller is kept so that a new intent can be delivered to the running activity
        // later.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val main = controller.get()
        idle()
        tap((shown(main) as MainFragment).binding!!.blockNav, "Files")
        // Follows the Files tab page to its one FileListFragment and that fragment's storage rows.
        // Any missing step gives an empty list, so pumpUntil can poll it.
        fun volumes() = (page(shown(main)) as? FilesFragment)?.childFragmentManager?.fragments
            ?.filterIsInstance<FileListFragment>()?.singleOrNull()?.listStateModel?.differ?.currentList
            ?.filterIsInstance<FileListItem.StorageItem>()?.map { it.storageVolume.path }.orEmpty()
        pumpUntil { volumes().isNotEmpty() }
        // Leaving the main screen first lets the final check show that the USB intent brings it
        // back.
        main.navController.navigate("SettingsScreen")
        idle()
        // The nanoTime suffix makes the directory new for this run; the volume is then registered
        // with the shadow StorageManager.
        val usbRoot = org.robolectric.shadows.ShadowEnvironment.addExternalDir("usb-" + System.nanoTime()).apply { mkdirs() }
        val usb = android.os.storage.StorageVolume(
            "usb;1", usbRoot, usbRoot, "USB drive", false, true, false, false, false, 0L,
            android.os.UserHandle.getUserHandleForUid(0), null, "ABCD-1234", android.os.Environment.MEDIA_MOUNTED
        )
        shadowOf(app.getSystemService(android.os.storage.StorageManager::class.java)).addStorageVolume(usb)
        // Registering the volume alone does not change the list; the intent must do that.
        assertFalse(usbRoot.path in volumes())
        // newIntent hands the attach intent to the running MainActivity instead of starting
        // another one.
        controller.newIntent(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        pumpUntil { usbRoot.path in volumes() }
        assertEquals("MainScreen", main.navController.currentDestination?.route)
    }
}

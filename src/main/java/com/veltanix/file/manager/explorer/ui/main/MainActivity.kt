/*
 * Hosts the app's fragment navigation and routes incoming intents into it. When content is ready,
 * onContentReady installs a navigation graph that starts at MainScreen and then handles the
 * launching intent, which needs that graph in place. Later intents arrive through onNewIntent and
 * take the same handleIntent path. The class also ties progress-dialog observers to its own
 * lifecycle and hands its fragment manager to PasteController, which onDestroy resets.
 */
package com.veltanix.file.manager.explorer.ui.main

import android.content.Intent
import android.graphics.Color
import android.hardware.usb.UsbManager
import android.os.Build
import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.buildPlaceholderRoute
import com.veltanix.file.manager.explorer.base.utils.buildQueryTemplate
import com.veltanix.file.manager.explorer.databinding.AppActivityFragmentContainerBinding
import com.veltanix.file.manager.explorer.ui.base.VmFragment
import com.veltanix.file.manager.explorer.ui.files.ChooseFileFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.CategoryArchiveDocumentListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.CategoryImageAudioVideoDirListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.CategoryImageAudioVideoFileListFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.app.CategoryAppFragment
import com.veltanix.file.manager.explorer.ui.home.library.category.downloads.CategoryDownloadsListFragment
import com.veltanix.file.manager.explorer.ui.home.network.ftp.ChooseSshKeyFileFragment
import com.veltanix.file.manager.explorer.ui.home.network.ftp.ChooseSshKeyFileScreen
import com.veltanix.file.manager.explorer.ui.home.network.ftp.FtpConnectComposeFragment
import com.veltanix.file.manager.explorer.ui.home.network.ftp.FtpConnectFragment
import com.veltanix.file.manager.explorer.ui.home.network.ftpserver.FtpServerFragment
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectFragment
import com.veltanix.file.manager.explorer.ui.home.network.smb.SmbConnectNavFragment
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderSimple
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderBare
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderBasic
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderDefault
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderPlain
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlaggedThird
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlaggedSecond
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlagged
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlaggedFourth
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFtpType
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlaggedSeventh
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlaggedSixth
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlaggedFifth
import com.veltanix.file.manager.explorer.ui.navigation.NavArgsBuilderFlaggedEighth
import com.veltanix.file.manager.explorer.ui.setting.PrivacySettingFragment
import com.veltanix.file.manager.explorer.ui.setting.SettingFragment
import com.veltanix.file.manager.explorer.ui.setting.SettingsFragment
import com.veltanix.file.manager.explorer.utils.sendAppOpen
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogObserver
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import com.veltanix.file.manager.explorer.widget.pastor.PasteController
import common.AppUtils

class MainActivity : VmFragment<AppActivityFragmentContainerBinding, FileSelectionViewModel>() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Resolved on first access by looking up the nav_host_fragment_container fragment, so it must
     * not be read before that container exists. A fragment of another type there fails the cast
     * with ClassCastException. After the first access the controller is cached.
     */
    val navController: NavController by lazy {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment
        fragment.navController
    }

    init {
        // Runs at construction, before onContentReady. Both bar observers are switched off, and
        // the background color is read through AppUtils' application resources rather than this
        // object's own context.
        statusBarObserverEnabled = false
        navigationBarObserverEnabled = false
        try {
            // Below API 23 only the theme-less getColor overload exists, so it is used there; from
            // 23 on, the overload with a null theme is used. If the lookup throws, the trace is
            // printed and the background falls back to white.
            backgroundColor = if (Build.VERSION.SDK_INT < 23) {
                AppUtils.getApp().resources.getColor(R.color.app_color_bg)
            } else {
                AppUtils.getApp().resources.getColor(R.color.app_color_bg, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            backgroundColor = Color.WHITE
        }

    }
    override fun onContentReady() {

        // The graph is set with null start arguments. Each parameterised route is built from a
        // screen name plus its argument names, and every name in a route has a matching
        // argument(...) declaration in its block. Renaming only one side breaks navigation to that
        // screen.
        navController.setGraph(
            navController.createGraph("MainScreen") {
                fragment<MainFragment>("MainScreen")
                fragment<ChooseFileFragment>(buildPlaceholderRoute("ChooseFileScreen", "path")) {
                    argument("path", NavArgsBuilderBare)
                }
                fragment<CategoryImageAudioVideoDirListFragment>(buildPlaceholderRoute("CategoryImageAudioVideoDirListScreen", "categoryType")) {
                    argument("categoryType", NavArgsBuilderBasic)
                }
                fragment<CategoryImageAudioVideoFileListFragment>(buildPlaceholderRoute("CategoryImageAudioVideoListFileScreen", "categoryType", "path")) {
                    argument("categoryType", NavArgsBuilderDefault)
                    argument("path", NavArgsBuilderPlain)
                }
                fragment<CategoryArchiveDocumentListFragment>(buildPlaceholderRoute("CategoryArchiveDocumentListScreen", "categoryType")) {
                    argument("categoryType", NavArgsBuilderSimple)
                }
                fragment<CategoryAppFragment>("CategoryAppScreen")
                fragment<CategoryDownloadsListFragment>("CategoryDownloadsListScreen")
                fragment<FtpServerFragment>("ViewOnPcScreen")
                fragment<SettingsFragment>("SettingsScreen")
                fragment<PrivacySettingFragment>("AboutScreen")
                fragment<SettingFragment>("LanguageSettingScreen")
                // The two connection screens use query-style routes from buildQueryTemplate, while
                // the category and choose-file screens use buildPlaceholderRoute. Navigation to
                // each screen has to supply a route in the matching form.
                fragment<FtpConnectFragment>(buildQueryTemplate("FtpCreateConnectionScreen", "localNetFileManagerIdentity", "protocol", "HostName", "address", "port")) {
                    argument("localNetFileManagerIdentity", NavArgsBuilderFlagged)
                    argument("protocol", NavArgsBuilderFtpType)
                    argument("HostName", NavArgsBuilderFlaggedSecond)
                    argument("address", NavArgsBuilderFlaggedThird)
                    argument("port", NavArgsBuilderFlaggedFourth)
                }
                fragment<ChooseSshKeyFileScreen>("FtpScanScreen")
                fragment<FtpConnectComposeFragment>("SftpScanScreen")
                fragment<ChooseSshKeyFileFragment>("SftpChooseSshKeyScreen")
                fragment<SmbConnectFragment>(buildQueryTemplate("SmbCreateConnectionScreen", "localNetFileManagerIdentity", "HostName", "address", "port")) {
                    argument("localNetFileManagerIdentity", NavArgsBuilderFlaggedFifth)
                    argument("HostName", NavArgsBuilderFlaggedSixth)
                    argument("address", NavArgsBuilderFlaggedSeventh)
                    argument("port", NavArgsBuilderFlaggedEighth)
                }
                fragment<SmbConnectNavFragment>("SmbScanScreen")
            }, null)
        // This call comes only after setGraph, because handleIntent may navigate.
        handleIntent(intent)

        //ProgressDialogs
        ProgressDialogs.pendingStates[this] = ProgressDialogs.ProgressObserver(this)

        // Progress events are observed with this object as lifecycle owner, so their delivery
        // follows its lifecycle. This ProgressObserver is a separate instance from the one stored
        // in pendingStates under the same key.
        LiveEventBus.get("BUS_EVENT_PROGRESS_STATUS", Any::class.java)
            .observe(this, ProgressDialogs.ProgressObserver(this))

        lifecycle.addObserver(ProgressDialogObserver())
        PasteController.dialogFragmentManager = supportFragmentManager
    }

    /**
     * A USB attach action goes to the handleUsbAttached extension with true. Any other action is
     * checked for the args_tag_from extra.
     */
    fun handleIntent(intent: Intent) {
        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                navController.handleUsbAttached(true)
            }
            else -> {
                // A missing extra reads as 0, so only a value of exactly 1 takes the notification
                // path. That path reports an app open tagged noticebar_ftp and then opens
                // ViewOnPcScreen unless it is already the current destination, which avoids
                // stacking a second copy. With no current destination, the null route differs and
                // navigation happens.
                val notify = intent.getIntExtra("args_tag_from", 0)
                if (notify == 1) {
                    sendAppOpen("noticebar_ftp")
                    if (navController.currentDestination?.route != "ViewOnPcScreen") {
                        AppNavigator(navController).viewOnPcScreen()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PasteController.reset()
    }

    /**
     * Intents delivered to an already running instance are routed the same way as the launch
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
    }
}

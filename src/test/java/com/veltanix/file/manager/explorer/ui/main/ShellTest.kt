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
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.splash.SplashActivity
import com.veltanix.file.manager.explorer.ui.splash.StartActivity
import com.veltanix.file.manager.explorer.ui.web.SimpleWebActivity
import org.junit.Assert.assertEquals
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
    private val app get() = PhoneStorage.app
    private val launcher
        get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)

    @Before
    fun setUp() {
        PhoneStorage.setUpHost()
    }

    /** Turns the main looper until [activity] has asked to start another activity. */
    private fun nextStarted(activity: Activity): Intent {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started")
    }

    private fun launch(intent: Intent): Activity {
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup().get()
    }

    @Test
    fun firstRunGoesThroughStartThenStraightToMain() {
        val splash = launch(launcher)
        assertTrue(splash is SplashActivity)
        val toStart = nextStarted(splash)
        assertEquals(StartActivity::class.java.name, toStart.component?.className)
        assertTrue(splash.isFinishing)

        val start = Robolectric.buildActivity(StartActivity::class.java, toStart).setup().get()
        val agreement = start.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        val links = agreement.getSpans(0, agreement.length, ClickableSpan::class.java)
        assertEquals(listOf(app.getString(R.string.app_Privacy_policy), app.getString(R.string.app_Terms_of_service)),
            links.map { agreement.subSequence(agreement.getSpanStart(it), agreement.getSpanEnd(it)).toString() })
        links[0].onClick(start.findViewById(R.id.tv_agreement))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).title.toString().endsWith("Privacy Policy"))
        dialog.dismiss()
        links[1].onClick(start.findViewById(R.id.tv_agreement))
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title.toString().endsWith("Terms of Use"))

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
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun webPageLoadsItsUrlAndItsButtonsCloseIt() {
        val url = "http://127.0.0.1/privacy.html"
        val web = Robolectric.buildActivity(SimpleWebActivity::class.java,
            Intent(app, SimpleWebActivity::class.java).putExtra("arg_url", url).putExtra("arg_show_bottom_button", true)).setup().get()
        val webView = web.findViewById<android.view.ViewGroup>(R.id.web_container).getChildAt(0) as android.webkit.WebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        web.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(web.isFinishing)

        val refuse = Robolectric.buildActivity(SimpleWebActivity::class.java,
            Intent(app, SimpleWebActivity::class.java).putExtra("arg_url", url).putExtra("arg_show_bottom_button", true)).setup().get()
        refuse.findViewById<TextView>(R.id.tv_refuse).performClick()
        assertTrue(refuse.isFinishing)

        val none = Robolectric.buildActivity(SimpleWebActivity::class.java, Intent(app, SimpleWebActivity::class.java)).setup().get()
        assertTrue(none.isFinishing)
    }

    @Test
    fun ftpServerNotificationOpensViewOnPc() {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("args_tag_from", 1)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ViewOnPcScreen", main.navController.currentDestination?.route)
        assertNotNull((main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment))
    }
}

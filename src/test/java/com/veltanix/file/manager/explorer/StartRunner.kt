package com.veltanix.file.manager.explorer

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.renrafen.lib.filemanager.PhoneEnvironment
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.excludedPaths
import com.renrafen.lib.filemanager.local.refreshStorageVolumes
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.tencent.mmkv.MMKV
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.ui.home.network.NetHost
import com.veltanix.file.manager.explorer.ui.viewer.audio.ClockedAudioTrack
import common.AppUtils
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * Starts the program as the phone would (GUIDE 6): Robolectric creates App from the manifest,
 * then this launches the manifest's launcher activity, or the activity that the Intent given on
 * the command line resolves to, runs the main looper, prints the visible texts and saves a
 * screenshot under target/. While the manifest names no launcher activity, it prints what App
 * set going and draws that report with the app icon loaded through App's image loader.
 *
 *     mvn -o -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false \
 *         [-Dstart.component=.ui.main.MainActivity] [-Dstart.action=android.intent.action.VIEW] \
 *         [-Dstart.data=file:///sdcard/a.png] [-Dstart.type=image/png] [-Dstart.extras=key=value,key2=value2]
 *         [-Dstart.files=DIR] [-Dstart.grant=none] [-Dstart.steps="click:TEXT;long:TEXT;tap:X,Y;type:TEXT;ime;scroll:down;swipe:left;back;wait:MS;grant"]
 *
 * The phone: DIR's files (with their dates) on the primary storage, which holds the public folders;
 * Wi-Fi up on 127.0.0.2 (so the LAN scan covers 127.0.0.x only); the services the app binds are
 * really created and bound; audio plays at the pace of the phone's clock. The Choreographer is
 * paused and the looper runs for a bounded time, so an endless animation cannot hold the run.
 *
 * Activities that the app starts are started in turn, as the system would. Each step then acts as
 * a user on the windows shown (the activity in front, then its dialogs and popups above it, as
 * WindowManagerGlobal holds them), topmost first: click / long tap or long-press the View or
 * Compose node that shows TEXT (its text or content description), tap touches X,Y of the topmost
 * window, type enters TEXT into the focused field, ime presses the keyboard's action key for it,
 * scroll (down / up) drags a finger slowly over 40% of the topmost window's height, swipe (left /
 * right) quickly across it, back presses back on the topmost window, wait lets MS milliseconds pass. After each step the texts of each
 * window, the latest toast and the notifications posted are printed, and each window is saved as
 * target/steps/NN.png (the activity) and NN-K.png (the K-th window above it).
 *
 * The report is also written to target/start-run.txt, the screenshot to target/start-screenshot.png.
 * (Its name does not end in Test, so the ordinary test run leaves it out.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ClockedAudioTrack::class, PhoneEnvironment::class])
class StartRunner {
    private val report = StringBuilder()

    private fun say(line: String) {
        println(line)
        report.appendLine(line)
    }

    /** Where App writes its log: its files folder as it was when App started, before the phone's storage. */
    private lateinit var appLog: File

    @Test
    fun start() {
        val app: Application = ApplicationProvider.getApplicationContext()
        say("Application: ${app.javaClass.name}")
        appLog = app.getExternalFilesDir("log")!!
        // The phone's storage (primary volume, all-files access, MIME table, media provider), which
        // the library App started then picks up.
        ShadowChoreographer.setPaused(true)
        val storageRoot = PhoneStorage.setUpHost(allFilesAccess = System.getProperty("start.grant") != "none")
        // The phone's settings screen for all-files access, which the app opens while it lacks it.
        val settingsScreen = ComponentName("com.android.settings", "com.android.settings.Settings\$AppManageExternalStorageActivity")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = settingsScreen.packageName
            applicationInfo = ApplicationInfo().apply { packageName = settingsScreen.packageName; sourceDir = "/system/priv-app/Settings/Settings.apk"; flags = ApplicationInfo.FLAG_SYSTEM }
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(settingsScreen)
        shadowOf(app.packageManager).addIntentFilterForActivity(settingsScreen, IntentFilter(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("package") })
        System.getProperty("start.files")?.takeIf { it.isNotBlank() }?.let { copyUserFiles(File(it), storageRoot) }
        refreshStorageVolumes()
        say("Phone storage: $storageRoot (all-files access ${if (System.getProperty("start.grant") == "none") "not granted" else "granted"})")
        System.setProperty("robolectric.bindRealServices", "true")
        say("Wi-Fi: ${NetHost.wifiUp("127.0.0.2")}")
        File("target/steps").apply { deleteRecursively(); mkdirs() }
        val intent = commandLineIntent(app) ?: launcherIntent(app)
        val activityName = intent?.let { app.packageManager.resolveActivity(it, 0)?.activityInfo?.name }
        val screen: View? = if (intent != null && activityName != null) {
            say("Starting $activityName with ${describe(intent)}")
            start(intent)
            steps(System.getProperty("start.steps").orEmpty())
            current()?.window?.decorView ?: null.also { say("The app's last screen closed.") }
        } else {
            if (intent != null) say("No activity in the manifest answers $intent")
            say("The manifest names no launcher activity yet; what App set going:")
            reportApp(app)
        }
        idle()
        if (screen != null) {
            say("Visible texts:")
            if (current() != null) show(null) else visibleTexts(screen).forEach { say("  $it") }
            val png = File("target/start-screenshot.png")
            png.parentFile?.mkdirs()
            png.outputStream().use { screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
            say("Screenshot: ${png.absolutePath}")
        }
        File("target/start-run.txt").writeText(report.toString())
    }

    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val activities get() = controllers.map { it.get() }

    /** The activity each one was started from, with the Intent it was started with. */
    private val callers = mutableMapOf<ActivityController<*>, Pair<ActivityController<*>, Intent>>()

    /**
     * Starts the activity that [intent] resolves to, as the system would: the one in front pauses,
     * the new one comes up, then the one beneath stops (and is destroyed when it has finished).
     */
    private fun start(intent: Intent) {
        val app: Application = ApplicationProvider.getApplicationContext()
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo ?: return
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<out Activity>
        val below = newest()?.pause()
        controllers += Robolectric.buildActivity(activityClass, intent).setup().also {
            if (below != null) callers[it] = below to intent
            // It opens in the orientation its manifest asks for.
            if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) it.get().requestedOrientation = info.screenOrientation
        }
        below?.stop()?.also { if (it.get().isFinishing) it.destroy() }
        follow()
    }

    /**
     * When the activity in front has finished, the system pauses it, brings back the one beneath
     * (restarted, given the result it asked for, resumed), then stops and destroys it.
     */
    private fun comeBack() {
        val top = newest()?.takeIf { it.get().isFinishing } ?: return
        top.pause()
        front()?.let { below ->
            val intent = callers[top]?.takeIf { it.first === below }?.second
            resume(below, intent, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent)
        }
        top.stop().destroy()
        follow()
    }

    /** Brings [caller] back to the front, giving it the result of [intent] when it asked for one. */
    private fun resume(caller: ActivityController<*>, intent: Intent?, code: Int, data: Intent?) {
        caller.restart()
        if (intent != null) runCatching { shadowOf(caller.get()).receiveResult(intent, code, data) }
        caller.resume().topActivityResumed(true)
        say("The app comes back to ${caller.get().javaClass.name}")
    }

    /** The phone's settings screen in front of the app: the Intent that opened it and the activity beneath. */
    private var settings: Pair<Intent, ActivityController<*>>? = null

    /** On the settings screen, `grant` turns all-files access on and goes back to the app; `back` goes back without it. */
    private fun settingsStep(kind: String) {
        val (intent, caller) = settings ?: return
        if (kind != "grant" && kind != "back") return say("  the phone's settings screen takes only grant or back")
        if (kind == "grant") PhoneStorage.grantAllFilesAccess()
        settings = null
        resume(caller, intent, Activity.RESULT_CANCELED, null)
    }

    /**
     * The screen turns to the orientation the activity in front asks for, as a phone's does; one
     * that asks for none follows the phone, held upright.
     */
    private fun turn() {
        val top = front() ?: return
        val land = top.get().requestedOrientation in listOf(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        )
        if ((top.get().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) == land) return
        RuntimeEnvironment.setQualifiers(if (land) "+land" else "+port")
        top.configurationChange()
        top.get().window.decorView.requestLayout()
        idle()
        say("  the screen turns to ${if (land) "landscape" else "portrait"}")
    }

    /** Starts what the app asked the system to start, until nothing more is asked. */
    private fun follow() {
        idle()
        turn()
        val app: Application = ApplicationProvider.getApplicationContext()
        val next = shadowOf(app).nextStartedActivity ?: activities.firstNotNullOfOrNull { shadowOf(it).nextStartedActivity }
        if (next == null) return comeBack()
        if (next.component?.packageName == app.packageName) {
            say("The app starts ${next.component?.className}")
            start(next)
        } else {
            say("The app starts outside itself: ${describe(next)}")
            // The phone's settings screen answers it and comes to the front.
            if (next.action == Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION) {
                newest()?.let { settings = next to it.pause().stop() }
            }
        }
    }

    /** [intent] with its extras (an Intent among them, such as a chooser's, likewise). */
    private fun describe(intent: Intent): String = intent.toString().replace(" (has extras)", "") + intent.extras?.let { extras ->
        extras.keySet().joinToString(", ", " extras {", "}") { key ->
            @Suppress("DEPRECATION") val value = extras.get(key)
            "$key=${if (value is Intent) describe(value) else if (value is Array<*>) value.contentToString() else value}"
        }
    }.orEmpty()

    /** The activity in front: the last one started that has neither finished nor been destroyed. */
    private fun front() = controllers.lastOrNull { !it.get().isFinishing && !it.get().isDestroyed }

    /** The last one started that is not destroyed yet (it may be finishing). */
    private fun newest() = controllers.lastOrNull { !it.get().isDestroyed }

    private fun current(): Activity? = front()?.get()

    private fun steps(spec: String) {
        for ((n, step) in spec.split(';').map { it.trim() }.filter { it.isNotEmpty() }.withIndex()) {
            val activity = current() ?: break
            val top = windows().firstOrNull() ?: activity.window.decorView
            val kind = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            say("Step $step")
            // What the app throws ends it, as on a phone ("the app has stopped"). An error from the
            // step's own call (a click handler on the main thread) goes to the thread's handler
            // for uncaught errors, as one from a coroutine or a callback does: App's crash handler
            // logs it, then the system's.
            val thrown = runCatching { if (settings != null && kind != "wait") settingsStep(kind) else act(kind, arg, activity, top); follow() }.exceptionOrNull()
            thrown?.let { Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), it) }
            val crash = thrown ?: stopped
            if (crash != null) {
                say("  the app stopped: $crash")
                var frames = 0
                crash.stackTraceToString().lines().drop(1).filter { it.isNotBlank() }.forEach { line ->
                    frames = if (line.trim().startsWith("at ")) frames + 1 else 0
                    if (frames <= 12) say("    ${line.trim()}")
                }
                val logged = waitFor { appLog.listFiles()?.firstOrNull { crash.javaClass.name in it.readText() } }
                say("  the app's log: ${logged?.path ?: "nothing written in $appLog"}")
                break
            }
            if (current() == null) break
            show("%02d".format(n + 1))
        }
    }

    private fun act(kind: String, arg: String, activity: Activity, top: View) {
        when (kind) {
            "click", "long" -> {
                exact = true
                val long = kind == "long"
                val tapped = windows().any { click(it, arg, long) } || run { exact = false; windows().any { click(it, arg, long) } }
                if (!tapped) say("  nothing shows \"$arg\"")
            }
            "tap" -> arg.split(',').map { it.trim().toFloat() }.let { (x, y) -> touch(top, x to y, x to y) }
            "scroll", "swipe" -> {
                val (w, h) = top.width.toFloat() to top.height.toFloat()
                when (arg) {
                    // A slow drag: the finger rests before it lifts, so the list moves as far as
                    // the finger did and does not fling on.
                    "down" -> touch(top, *line(w / 2, h * 0.5f, w / 2, h * 0.1f), rest = 250)
                    "up" -> touch(top, *line(w / 2, h * 0.5f, w / 2, h * 0.9f), rest = 250)
                    "left" -> touch(top, *line(w * 0.85f, h / 2, w * 0.15f, h / 2))
                    "right" -> touch(top, *line(w * 0.15f, h / 2, w * 0.85f, h / 2))
                    else -> say("  unknown direction")
                }
            }
            "type" -> when (val field = field()) {
                is EditText -> field.append(arg)
                is SemanticsNode -> field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(arg))
                else -> say("  no focused field")
            }
            "ime" -> when (val field = field()) {
                is EditText -> field.onEditorAction((field.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { it != 0 } ?: EditorInfo.IME_ACTION_DONE)
                is SemanticsNode -> field.config.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke()
                else -> say("  no focused field")
            }
            "back" -> if (top === activity.window.decorView) {
                (activity as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: activity.onBackPressed()
            } else {
                listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            }
            "wait" -> {
                val end = System.currentTimeMillis() + (arg.toLongOrNull() ?: 0L)
                while (System.currentTimeMillis() < end) {
                    frame(50)
                    Thread.sleep(50)
                }
            }
            else -> say("  unknown step")
        }
    }

    /**
     * The windows shown, topmost first: the front activity's window and the dialogs and popups
     * added after it, as WindowManagerGlobal holds them, leaving out those of finished activities.
     */
    private fun windows(): List<View> {
        val front = current()?.window?.decorView ?: return emptyList()
        val roots = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()
        return roots.drop(roots.indexOf(front).coerceAtLeast(0)).filter { root ->
            val owner = activities.firstOrNull { it.window.decorView === root }
                ?: generateSequence(root.context) { (it as? ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? Activity }
            root.visibility == View.VISIBLE && owner?.let { it.isFinishing || it.isDestroyed } != true
        }.reversed()
    }

    private var toastsSeen = 0

    /**
     * Prints the texts of each window, topmost first, the latest toast (when one came since the last
     * print) and the notifications posted; saves each window (given a [name]) as
     * target/steps/[name].png (the activity) and [name]-K.png.
     */
    private fun show(name: String?) {
        val shown = if (settings != null) emptyList() else windows()
        if (settings != null) say("  screen: the phone's settings, All files access: \"Allow access to manage all files\" off (grant / back)")
        shown.forEachIndexed { k, root ->
            val activity = current()?.takeIf { it.window.decorView === root }
            say(if (activity != null) "  screen: ${activity.javaClass.simpleName}" else "  window: ${if (root.javaClass.simpleName == "DecorView") "dialog" else "popup"} (${root.javaClass.simpleName})")
            visibleTexts(root).forEach { say("    $it") }
            if (name != null && root.width > 0 && root.height > 0) {
                val png = File("target/steps/$name${if (activity != null) "" else "-${shown.size - 1 - k}"}.png")
                runCatching { png.outputStream().use { screenshot(root).compress(Bitmap.CompressFormat.PNG, 100, it) } }
                    .onFailure { say("    drawing the window failed: $it") }
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount()
            say("  toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        val app: Application = ApplicationProvider.getApplicationContext()
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            say("  notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    /** Whether a click looks for TEXT exactly; when nothing shows it so, for any text that holds it. */
    private var exact = true

    private fun shows(text: CharSequence?, wanted: String) =
        text != null && if (exact) text.toString() == wanted else text.toString().contains(wanted)

    /** Taps (or long-presses) the first View or Compose node that shows [text]. */
    private fun click(view: View, text: String, long: Boolean): Boolean {
        if (view.visibility != View.VISIBLE) return false
        if ((view is TextView && shows(view.text, text)) || shows(view.contentDescription, text)) {
            var target: View? = view
            while (target != null && !(if (long) target.isLongClickable else target.isClickable)) target = target.parent as? View
            if (target?.isEnabled == false) return true.also { say("  \"$text\" is disabled") }
            return if (long) (target ?: view).performLongClick() else (target ?: view).performClick()
        }
        if (view is ViewRootForTest) {
            val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
            val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { node ->
                node.config.getOrNull(action) != null &&
                    (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { shows(it.text, text) } ||
                        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { shows(it, text) })
            }
            // A disabled item takes no tap, as on a phone.
            if (node?.config?.contains(SemanticsProperties.Disabled) == true) return true.also { say("  \"$text\" is disabled") }
            if (node != null) return node.config[action].action?.invoke() ?: false
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (click(view.getChildAt(i), text, long)) return true
        return false
    }

    /** A finger's path from one point to another, in ten moves. */
    private fun line(x0: Float, y0: Float, x1: Float, y1: Float) =
        Array(12) { i -> (x0 + (x1 - x0) * minOf(i, 10) / 10) to (y0 + (y1 - y0) * minOf(i, 10) / 10) }

    /**
     * Touches [root] along [points] (window pixels): down at the first, up at the last, 10 ms apart;
     * the finger rests [rest] ms before its last move.
     */
    private fun touch(root: View, vararg points: Pair<Float, Float>, rest: Long = 10) {
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN }
            root.dispatchTouchEvent(event)
            event.recycle()
            frame(if (i == points.lastIndex - 2) rest else 10)
        }
    }

    /** The focused EditText or Compose text field of the topmost window that has one, else its first field. */
    private fun field(): Any? {
        for (root in windows()) {
            (root.findFocus() as? EditText)?.let { return it }
            val fields = semantics(root).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            (fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields.firstOrNull())?.let { return it }
        }
        return null
    }

    private fun semantics(view: View): List<SemanticsNode> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        view is ViewGroup -> (0 until view.childCount).flatMap { semantics(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Copies the user's files in [dir], with their dates, onto the phone's primary storage [root]. */
    private fun copyUserFiles(dir: File, root: File) {
        dir.copyRecursively(root, overwrite = true)
        dir.walkBottomUp().forEach { File(root, it.relativeTo(dir).path).setLastModified(it.lastModified()) }
        say("User files: ${dir.walkTopDown().count { it.isFile }} from $dir")
    }

    private fun commandLineIntent(context: Context): Intent? {
        val component = System.getProperty("start.component")?.takeIf { it.isNotBlank() }
        val action = System.getProperty("start.action")?.takeIf { it.isNotBlank() }
        val data = System.getProperty("start.data")?.takeIf { it.isNotBlank() }?.let(Uri::parse)
        val type = System.getProperty("start.type")?.takeIf { it.isNotBlank() }
        val extras = System.getProperty("start.extras")?.takeIf { it.isNotBlank() }
        if (component == null && action == null && data == null && type == null) return null
        return Intent(action ?: Intent.ACTION_VIEW).apply {
            if (component != null) {
                val name = if (component.startsWith(".")) context.packageName + component else component
                setComponent(ComponentName(context.packageName, name))
            }
            when {
                data != null && type != null -> setDataAndType(data, type)
                data != null -> setData(data)
                type != null -> setType(type)
            }
            extras?.split(',')?.forEach { pair ->
                val (key, value) = pair.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                if (value == "true" || value == "false") putExtra(key, value.toBoolean()) else putExtra(key, value)
            }
        }
    }

    private fun launcherIntent(context: Context): Intent? =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            .takeIf { context.packageManager.resolveActivity(it, 0) != null }

    /** Prints the parts App's onCreate set going and returns a view that shows them. */
    private fun reportApp(app: Application): View {
        val lines = mutableListOf<String>()
        fun part(line: String) {
            say("  $line")
            lines += line
        }
        part("App.instance: ${App.instance?.javaClass?.name}")
        part("Crash handler: ${Thread.getDefaultUncaughtExceptionHandler()?.javaClass?.simpleName}")

        AppUtils.logger().log(Log.INFO, "start runner: the program started")
        val logFile = waitFor { appLog.listFiles()?.firstOrNull { it.length() > 0 } }
        part("File logger: ${logFile?.path} (${logFile?.length()} bytes)")

        val loader = app.imageLoader
        part("Image loader: ${loader.javaClass.simpleName}, crossfade + RGB_565 defaults, memory cache ${loader.memoryCache?.maxSize} bytes, disk cache ${loader.diskCache?.directory}")
        part("  interceptors: ${loader.components.interceptors.joinToString { it.javaClass.simpleName }}")
        part("  decoders: ${loader.components.decoderFactories.joinToString { it.javaClass.name.substringAfterLast('.') }}")
        val icon = ImageView(app)
        val iconRequest = ImageRequest.Builder(app).data(R.mipmap.app_ic_launcher).allowHardware(false).build()
        val iconResult = awaitOnMainLooper { loader.execute(iconRequest) }
        (iconResult as? SuccessResult)?.drawable?.let(icon::setImageDrawable)
        part("  app icon through the loader: ${iconResult.javaClass.simpleName} ${iconResult.drawable?.intrinsicWidth}x${iconResult.drawable?.intrinsicHeight}")

        val migrated = runBlocking { getDataStore2().getData("SP_KEY_DATA_MIGRATED", false) }
        val mmkvRoot = runCatching { MMKV.getRootDir() }.getOrElse { "not initialised" }
        part("Data store: SP_KEY_DATA_MIGRATED=$migrated; MMKV root $mmkvRoot (exists: ${File(mmkvRoot).exists()})")
        part("Privacy: level ${PrivacyManager.getInstance().getPrivacyLevel(app)}, consent given: ${PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(app)}")
        part("Storage: excluded (SAF-only) folders $excludedPaths")
        part("Activities tracked: ${App.activities.size}")

        return LinearLayout(app).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            addView(icon, LinearLayout.LayoutParams(96, 96))
            addView(TextView(app).apply {
                text = app.getString(R.string.app_name)
                textSize = 20f
                setTextColor(Color.BLACK)
            })
            lines.forEach { line ->
                addView(TextView(app).apply {
                    text = line
                    textSize = 11f
                    setTextColor(Color.DKGRAY)
                })
            }
        }
    }

    private fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val texts = mutableListOf<String>()
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewRootForTest) {
            view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts += visibleTexts(view.getChildAt(i))
        return texts
    }

    private fun screenshot(view: View): Bitmap {
        val width = if (view.width > 0) view.width else 480
        val height = if (view.height > 0) view.height else 800
        if (view.width == 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
            )
            view.layout(0, 0, width, height)
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /**
     * Runs the main looper for a second of the phone's clock (the paused Choreographer's frames come
     * as it moves), giving the app's background threads a moment of real time along the way.
     */
    private fun idle() = repeat(20) {
        frame(50)
        Thread.sleep(10)
    }

    /**
     * One frame of the phone: the main looper runs [ms] of the clock, then the screen draws each
     * window (Robolectric's windows have no surface, so nothing draws them: Compose then never lays
     * out what changed, e.g. where a popup goes). A window whose drawing fails is reported by show().
     */
    private fun frame(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        windows().forEach(::draw)
    }

    private val drawnWindows = java.util.Collections.newSetFromMap(java.util.WeakHashMap<View, Boolean>())

    /**
     * Draws the window [root] at the frame's time, as a phone's screen does, also at each of its
     * window's frames (before the looper's next message), so view animations run to their end.
     */
    private fun draw(root: View) {
        if (drawnWindows.add(root)) root.viewTreeObserver.addOnPreDrawListener { true.also { draw(root) } }
        if (root.width == 0 || root.height == 0) return
        ReflectionHelpers.getField<Any?>(root, "mAttachInfo")?.let { ReflectionHelpers.setField(it, "mDrawingTime", SystemClock.uptimeMillis()) }
        runCatching { root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))) }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> awaitOnMainLooper(block: suspend () -> T): T {
        val deferred = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor { idle(); deferred.takeIf { it.isCompleted } }
        return runBlocking { deferred.await() }
    }

    companion object {
        /** What the app threw that reached the system's handler: the phone then ends the app. */
        @Volatile
        private var stopped: Throwable? = null

        /** The phone's handler for uncaught errors, in place before App (and the handler it installs) is created. */
        @JvmStatic
        @BeforeClass
        fun systemHandler() = Thread.setDefaultUncaughtExceptionHandler { _, e -> if (stopped == null) stopped = e }
    }

    private fun <T : Any> waitFor(probe: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            probe()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}

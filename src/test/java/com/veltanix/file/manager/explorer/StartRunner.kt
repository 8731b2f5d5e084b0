package com.veltanix.file.manager.explorer

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.renrafen.lib.filemanager.PhoneStorage
import com.renrafen.lib.filemanager.local.excludedPaths
import com.renrafen.lib.filemanager.local.refreshStorageVolumes
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.tencent.mmkv.MMKV
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import common.AppUtils
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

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
 *         [-Dstart.steps="click:TEXT;type:TEXT;back;wait:MS"]
 *
 * Activities that the app starts are started in turn, as the system would. Each step then acts as
 * a user: click taps the View or Compose node that shows TEXT (its text or content description),
 * type enters TEXT into the focused field, back presses back, wait lets MS milliseconds pass; after
 * each step the looper runs and the visible texts of the screen in front are printed.
 *
 * The report is also written to target/start-run.txt, the screenshot to target/start-screenshot.png.
 * (Its name does not end in Test, so the ordinary test run leaves it out.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    private val report = StringBuilder()

    private fun say(line: String) {
        println(line)
        report.appendLine(line)
    }

    @Test
    fun start() {
        val app: Application = ApplicationProvider.getApplicationContext()
        say("Application: ${app.javaClass.name}")
        // The phone's storage (primary volume, all-files access, MIME table, media provider), which
        // the library App started then picks up.
        val storageRoot = PhoneStorage.setUpHost()
        refreshStorageVolumes()
        say("Phone storage: $storageRoot")
        val intent = commandLineIntent(app) ?: launcherIntent(app)
        val activityName = intent?.let { app.packageManager.resolveActivity(it, 0)?.activityInfo?.name }
        val screen: View = if (intent != null && activityName != null) {
            say("Starting $activityName with $intent")
            start(intent)
            steps(System.getProperty("start.steps").orEmpty())
            current()?.window?.decorView ?: reportApp(app)
        } else {
            if (intent != null) say("No activity in the manifest answers $intent")
            say("The manifest names no launcher activity yet; what App set going:")
            reportApp(app)
        }
        idle()
        say("Visible texts:")
        visibleTexts(screen).forEach { say("  $it") }
        val png = File("target/start-screenshot.png")
        png.parentFile?.mkdirs()
        png.outputStream().use { screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
        say("Screenshot: ${png.absolutePath}")
        File("target/start-run.txt").writeText(report.toString())
    }

    private val activities = mutableListOf<Activity>()

    /** Starts the activity that [intent] resolves to, as the system would. */
    private fun start(intent: Intent) {
        val app: Application = ApplicationProvider.getApplicationContext()
        val name = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(name) as Class<out Activity>
        activities += Robolectric.buildActivity(activityClass, intent).setup().get()
        follow()
    }

    /** Starts what the app asked the system to start, until nothing more is asked. */
    private fun follow() {
        idle()
        val app: Application = ApplicationProvider.getApplicationContext()
        val next = shadowOf(app).nextStartedActivity ?: activities.firstNotNullOfOrNull { shadowOf(it).nextStartedActivity }
        if (next == null) return
        if (next.component?.packageName == app.packageName) {
            say("The app starts ${next.component?.className}")
            start(next)
        } else {
            say("The app starts outside itself: $next")
        }
    }

    private fun current(): Activity? = activities.lastOrNull { !it.isFinishing && !it.isDestroyed }

    private fun steps(spec: String) {
        for (step in spec.split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val activity = current() ?: break
            val kind = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            say("Step $step")
            when (kind) {
                "click" -> {
                    exact = true
                    val tapped = click(activity.window.decorView, arg) || run { exact = false; click(activity.window.decorView, arg) }
                    if (!tapped) say("  nothing shows \"$arg\"")
                }
                "type" -> if (!type(activity, arg)) say("  no focused field")
                "back" -> (activity as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: activity.onBackPressed()
                "wait" -> {
                    val end = System.currentTimeMillis() + (arg.toLongOrNull() ?: 0L)
                    while (System.currentTimeMillis() < end) {
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                        Thread.sleep(50)
                    }
                }
                else -> say("  unknown step")
            }
            follow()
            val front = current() ?: break
            say("  screen: ${front.javaClass.simpleName}")
            visibleTexts(front.window.decorView).forEach { say("    $it") }
        }
    }

    /** Whether a click looks for TEXT exactly; when nothing shows it so, for any text that holds it. */
    private var exact = true

    private fun shows(text: CharSequence?, wanted: String) =
        text != null && if (exact) text.toString() == wanted else text.toString().contains(wanted)

    /** Taps the first View or Compose node that shows [text]. */
    private fun click(view: View, text: String): Boolean {
        if (view.visibility != View.VISIBLE) return false
        if ((view is TextView && shows(view.text, text)) || shows(view.contentDescription, text)) {
            var target: View? = view
            while (target != null && !target.isClickable) target = target.parent as? View
            return (target ?: view).performClick()
        }
        if (view is ViewRootForTest) {
            val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { shows(it.text, text) } ||
                        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { shows(it, text) })
            }
            if (node != null) return node.config[SemanticsActions.OnClick].action?.invoke() ?: false
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (click(view.getChildAt(i), text)) return true
        return false
    }

    /** Enters [text] into the focused EditText or Compose text field. */
    private fun type(activity: Activity, text: String): Boolean {
        (activity.currentFocus as? android.widget.EditText)?.let { it.append(text); return true }
        fun find(view: View): Boolean {
            if (view is ViewRootForTest) {
                val node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).firstOrNull {
                    it.config.getOrNull(SemanticsProperties.Focused) == true && it.config.getOrNull(SemanticsActions.SetText) != null
                } ?: view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).firstOrNull {
                    it.config.getOrNull(SemanticsActions.SetText) != null
                }
                if (node != null) return node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)) ?: false
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) if (find(view.getChildAt(i))) return true
            return false
        }
        return find(activity.window.decorView)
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
                putExtra(key, value)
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

        val logDir = app.getExternalFilesDir("log")
        AppUtils.logger().log(Log.INFO, "start runner: the program started")
        val logFile = waitFor { logDir?.listFiles()?.firstOrNull { it.length() > 0 } }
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> awaitOnMainLooper(block: suspend () -> T): T {
        val deferred = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor { idle(); deferred.takeIf { it.isCompleted } }
        return runBlocking { deferred.await() }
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

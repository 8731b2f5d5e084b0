package common

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import com.elvishew.xlog.Logger
import com.veltanix.file.manager.explorer.App
import com.elvishew.xlog.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.coroutines.CoroutineContext

/**
 * The app's own shared helpers: the application context, the xlog logger, stack-trace text,
 * dp to px and text highlighting. The code names this one object under many packages
 * (common., util., helpers., core., utils., app.utils. ...); it lives here once.
 *
 * The application is the process's current Application (the App object, known to the process
 * before App.onCreate runs), else App.instance. Nothing is cached here, so a new App (as each
 * Robolectric test makes) is picked up at once.
 */
object AppUtils {

    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getApp(): Application =
        android.app.ActivityThread.currentApplication() ?: App.instance
            ?: throw IllegalStateException("No Application has been created yet")

    @JvmStatic
    fun application(): Application = getApp()

    @JvmStatic
    fun getContext(): Context = getApp().applicationContext ?: getApp()

    @JvmStatic
    fun appContext(): Context = getContext()

    @JvmStatic
    fun getAppContext(): Context = getContext()

    @JvmStatic
    val appCtx: Context
        get() = getContext()

    /** The file logger App sets up in onCreate; [logger] returns it once it is set. */
    @JvmStatic
    @Volatile
    var fileLogger: Logger? = null

    /**
     * The file logger App set up; before that, a logger over xlog's current configuration. If
     * nothing has set xlog up yet, it is set up with its defaults first.
     */
    @JvmStatic
    fun logger(): Logger = fileLogger ?: try {
        Logger.Builder().build()
    } catch (notInitialized: IllegalStateException) {
        XLog.init()
        Logger.Builder().build()
    }

    @JvmStatic
    fun getLogger(): Logger = logger()

    @JvmStatic
    fun stackTraceString(t: Throwable?): String {
        if (t == null) return ""
        val writer = StringWriter()
        PrintWriter(writer).use { t.printStackTrace(it) }
        return writer.toString()
    }

    @JvmStatic
    fun getStackTraceString(t: Throwable?): String = stackTraceString(t)

    /** dp in pixels for the context's display. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** [text] with [span] set over the first occurrence of [target]. */
    @JvmStatic
    fun highlightText(text: CharSequence, span: Any, target: String): SpannableString =
        text.withSpan(span, target)

    /** Starts [block] in [scope]. */
    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(block = block)

    /** Runs [block] in [context] and returns its result. */
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)
}

/** The application context (see [AppUtils.getContext]). */
fun appContext(): Context = AppUtils.getContext()

fun getAppContext(): Context = AppUtils.getContext()

val applicationContext: Context
    get() = AppUtils.getContext()

val logger: Logger
    get() = AppUtils.logger()

/** This text with [span] over the first occurrence of [target]; several calls chain. */
fun CharSequence.withSpan(span: Any, target: String): SpannableString {
    val result = SpannableString(this)
    val start = indexOf(target)
    if (start >= 0 && target.isNotEmpty()) {
        result.setSpan(span, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return result
}

/** The number this text holds, 0 when it holds none. */
fun String?.toIntValue(): Int = this?.trim()?.toIntOrNull() ?: 0

fun String?.toLongValue(): Long = this?.trim()?.toLongOrNull() ?: 0L

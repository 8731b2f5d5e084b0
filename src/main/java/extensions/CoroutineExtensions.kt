package extensions

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import common.AppUtils
import common.toLongValue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The app-wide coroutine scope and the small format helpers the code names as
 * CoroutineExtensions (under extensions., coroutines., shared., p6., utils. ...); they live here
 * once.
 */
object CoroutineExtensions {

    /** Lives as long as the process; one failing child does not cancel the others. */
    private val appScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e ->
            AppUtils.logger().log(Log.ERROR, AppUtils.stackTraceString(e))
        })
    }

    @JvmStatic
    fun appScope(): CoroutineScope = appScope

    @JvmStatic
    fun globalScope(): CoroutineScope = appScope

    @JvmStatic
    fun scope(): CoroutineScope = appScope

    @JvmStatic
    fun formatDuration(millis: Long): String = extensions.formatDuration(millis)

    @JvmStatic
    fun toSafeLong(value: String?): Long = value.toLongValue()

    @JvmStatic
    fun parseLongValue(value: String?): Long = value.toLongValue()

    /** MIME type of [uri]: the content resolver's for content URIs, else from the extension. */
    @JvmStatic
    fun mimeTypeOf(context: Context, uri: String): String? = context.getMimeType(uri)

    @JvmStatic
    fun getMimeTypeFromFileType(ext: String): String = mimeTypeOf(ext)

    @JvmStatic
    fun normalizeExtension(ext: String): String = mimeTypeOf(ext)

    /** Logs [error] under [source] and returns the message shown for it. */
    @JvmStatic
    fun reportError(error: Throwable, source: String, report: Boolean): String =
        error.toErrorMessage(source, report)
}

fun appScope(): CoroutineScope = CoroutineExtensions.appScope()

/** Launches [block] in the view model's scope; an exception it throws is logged, not rethrown. */
fun ViewModel.launchSafe(block: suspend CoroutineScope.() -> Unit): Job =
    viewModelScope.launch {
        try {
            block()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            AppUtils.logger().log(Log.ERROR, AppUtils.stackTraceString(e))
        }
    }

/**
 * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 0 -> "00:00", 83_000 -> "01:23",
 * 3_723_000 -> "1:02:03". Negative values count as 0.
 */
fun formatDuration(millis: Long): String {
    val totalSeconds = millis.coerceAtLeast(0L) / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    else String.format(Locale.US, "%02d:%02d", minutes, seconds)
}

fun Long.formatTime(): String = formatDuration(this)

/** MIME type for a file extension (any case); the wildcard type when it is unknown. */
fun mimeTypeOf(ext: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.ROOT)) ?: "*/*"

/** MIME type of [uri]: the content resolver's for content URIs, else from its extension. */
fun Context.getMimeType(uri: String): String? {
    val parsed = Uri.parse(uri)
    if (parsed.scheme == "content") {
        contentResolver.getType(parsed)?.let { return it }
    }
    val ext = MimeTypeMap.getFileExtensionFromUrl(uri)
    if (ext.isNullOrEmpty()) return null
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.ROOT))
}

/**
 * The message for a playback or load error from [source] (e.g. "audio"): the error's code name
 * where it has one, and its message. With [report] it is also logged.
 */
fun Throwable.toErrorMessage(source: String, report: Boolean): String {
    val code = (this as? androidx.media3.common.PlaybackException)?.errorCodeName
    val message = listOfNotNull(code, message).joinToString(": ").ifEmpty { javaClass.simpleName }
    if (report) {
        AppUtils.logger().log(Log.ERROR, "$source error: $message\n${AppUtils.stackTraceString(this)}")
    }
    return message
}
